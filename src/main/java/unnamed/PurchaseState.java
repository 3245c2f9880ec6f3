package unnamed;

import android.content.Context;

import com.calrator.androidclient.services.VpnServersListManagerService;

/**
 * App-wide state of the purchase flow and of the VPN profiles: whether a web purchase is under
 * way, whether a connect waits for the VPN logic, whether this is the app's first start, and the
 * refresh of the servers and profiles.
 */
public class PurchaseState {
    private final Context context;
    private volatile boolean inProgress;
    private volatile boolean firstStart = true;
    private volatile boolean waiting;

    public PurchaseState(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * Set while a screen waits for the VPN logic to come up after the user asked to connect.
     */
    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    /** Ends any purchase under way. */
    public void resetState() {
        inProgress = false;
    }

    /**
     * Makes sure VPN profiles are stored and refreshes the server list. The bundled profiles are
     * loaded when none are stored, or when {@code reload} asks for them again.
     */
    public void fetchVpnProfiles(boolean reload) {
        if (reload || !VpnProfileSaver.INSTANCE.hasVpnProfiles(context)) {
            VpnProfileSaver.INSTANCE.saveDefaultProfiles(context);
        }
        VpnServersListManagerService.start(context);
    }
}
