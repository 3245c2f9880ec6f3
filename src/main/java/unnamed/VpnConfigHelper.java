package unnamed;

import android.content.Context;

/**
 * The user's VPN access group, kept in VpnPrefs: it decides which servers the user may use.
 */
public class VpnConfigHelper {

    private final Context context;

    public VpnConfigHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Stores the access group the server reported for the user. */
    public void setAccessGroup(AccessGroup accessGroup) {
        VpnPrefs.setAccessGroup(context, accessGroup);
    }

    /** The stored access group. */
    public AccessGroup getAccessGroup() {
        return VpnPrefs.getAccessGroup(context);
    }

    /**
     * Any server's address may be chosen while the user has picked no server of a country.
     */
    public boolean useAllServers() {
        return VpnPrefs.getCurrentVpnServer(context) == null;
    }

    /** Records the address chosen for the connection about to start. */
    public void applyConfig(String serverAddress) {
        VpnPrefs.setConnectedServerIp(context, serverAddress);
    }
}
