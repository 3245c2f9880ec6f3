package unnamed;

import android.app.Application;

/**
 * The application base the VPN code reaches from any context: the running instance and its VPN
 * component.
 */
public abstract class CoreApplication extends Application {

    /** Set in onCreate; null until the application has been created. */
    public static CoreApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public abstract VpnComponent getVpnComponent();
}
