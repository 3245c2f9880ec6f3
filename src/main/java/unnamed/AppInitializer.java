package unnamed;

import android.content.Context;

import com.calrator.androidclient.firebase.FirebaseRemoteConfigHelper;

/**
 * Start-up work of the main process: runs once per process start, from the application.
 */
public final class AppInitializer {
    private final Context context;

    private AppInitializer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppInitializer from(Context context) {
        return new AppInitializer(context);
    }

    /**
     * Records whether this is the first run (before anything else writes the VPN prefs) and
     * fetches the Remote Config values, which on success also refresh the API host names.
     */
    public void start() {
        VpnPrefs.saveFirstRun(context);
        FirebaseRemoteConfigHelper.INSTANCE.updateConfig();
    }
}
