package unnamed;

import com.calrator.androidclient.util.AppSettings;

/**
 * Sets the injected field of a {@link BasePurchaseListener}.
 */
public abstract class BasePurchaseListenerInjector implements Injector {
    public static void injectLoginPrefs(BasePurchaseListener instance, AppSettings.LoginPrefs loginPrefs) {
        instance.activityContext = loginPrefs;
    }
}
