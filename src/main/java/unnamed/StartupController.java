package unnamed;

import android.content.Context;

import com.calrator.androidclient.services.VpnServersListManagerService;

/**
 * Start-up work of the app (its Navigator and app starter): the application starts it when the
 * process starts, and MainActivity again on a launch. The work runs once per process.
 */
public class StartupController {
    private final Context context;
    private boolean started;

    public StartupController(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Asks for a fresh VPN server list in the background, so the first screen gets it (through
     * ServersUpdatedEvent) without waiting for its own request. A process started in the
     * background may not start services (API 26+); the next start, from MainActivity, asks again.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        try {
            VpnServersListManagerService.start(context);
            started = true;
        } catch (IllegalStateException e) {
            Logger2.warning(StartupController.class, "Server list refresh not started: " + e.getMessage());
        }
    }
}
