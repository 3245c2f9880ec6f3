package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calrator.androidclient.activities.ServersActivity;
import com.calrator.androidclient.services.WifiMonitorService;
import com.calrator.androidclient.util.AppSettings;

/**
 * Applies the user's VPN choices: connects to the selected server, tells whether the VPN is
 * connected, sends the user to pick a country, and keeps the network monitor in step with the
 * protection settings.
 */
public class PreferencesHelper implements Refreshable {
    private final Context context;
    private final AppSettings appSettings;

    public PreferencesHelper(Context context, AppSettings appSettings) {
        this.context = context.getApplicationContext();
        this.appSettings = appSettings;
    }

    /** Asks the VPN logic for a user connect; nothing happens while it is not running. */
    public void connect() {
        ServerListener serverListener = getServerListener();
        if (serverListener != null) {
            serverListener.getController().submit(new Request(RequestType.CONNECT, new Originator.User()));
        }
    }

    public boolean isConnected() {
        ServerListener serverListener = getServerListener();
        return serverListener != null && serverListener.getStatus().getState() == VpnState.CONNECTED;
    }

    /** Opens the server list so the user picks a country first. */
    public void handleCountryNotSelected(Activity activity) {
        activity.startActivity(new Intent(activity, ServersActivity.class));
    }

    /**
     * Runs the network monitor while any network type is protected, and stops it otherwise.
     */
    @Override
    public void refresh() {
        Intent intent = new Intent(context, WifiMonitorService.class);
        if (appSettings.isAnyNetworkEnabled()) {
            context.startService(intent);
        } else {
            context.stopService(intent);
        }
    }

    private ServerListener getServerListener() {
        return ((CoreApplication) context).getVpnComponent().getServerListener();
    }
}
