/*
 * Static setters the service component calls to fill the package-visible fields every BaseService
 * shares.
 */
package unnamed;

import com.calrator.androidclient.util.AppSettings;

/**
 * Sets the fields every {@link BaseService} shares.
 */
public abstract class RequestHandlerInjector implements ServiceInjector {
    public static void injectClientFactory(BaseService instance, ApiServiceProvider apiProvider) {
        instance.apiProvider = apiProvider;
    }

    public static void injectAppSettings(BaseService instance, AppSettings appSettings) {
        instance.preferences = appSettings;
    }

    public static void injectLoginPrefs(BaseService instance, AppSettings.LoginPrefs loginPrefs) {
        // The login prefs are stored in the service's field named analytics.
        instance.analytics = loginPrefs;
    }
}
