/*
 * Builds a SupportPresenter through ServerModule.provideSupportPresenter from five values: the
 * context, the API service provider, the tracker, the login preferences and the IP data store.
 * create() stores the module and the five providers. Each get() reads every provider once and
 * calls the static provide(), which passes the module's result through ResultHelper.checkNotNull.
 * Every get() calls the module anew.
 */
package unnamed;

import android.content.Context;
import com.calrator.androidclient.util.AppSettings;

/**
 * Provides the support presenter from {@link ServerModule}.
 */
public final class SupportPresenterFactory implements ProviderSource<SupportPresenter> {
    private final ServerModule module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<ApiServiceProvider> apiProviderProvider;
    private final ProviderSource<Tracker> trackerProvider;
    private final ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider;
    private final ProviderSource<IpDataStore> ipDataStoreProvider;

    private SupportPresenterFactory(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<Tracker> trackerProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider, ProviderSource<IpDataStore> ipDataStoreProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.apiProviderProvider = apiProviderProvider;
        this.trackerProvider = trackerProvider;
        this.loginPrefsProvider = loginPrefsProvider;
        this.ipDataStoreProvider = ipDataStoreProvider;
    }

    public static SupportPresenterFactory create(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<Tracker> trackerProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider, ProviderSource<IpDataStore> ipDataStoreProvider) {
        return new SupportPresenterFactory(module, contextProvider, apiProviderProvider, trackerProvider, loginPrefsProvider, ipDataStoreProvider);
    }

    /**
     * Static, so a caller that already holds the five values can build a presenter without
     * providers; get() is the provider path into the same call.
     */
    public static SupportPresenter provide(ServerModule module, Context context, ApiServiceProvider apiProvider, Tracker tracker, AppSettings.LoginPrefs loginPrefs, IpDataStore ipDataStore) {
        return ResultHelper.checkNotNull(module.provideSupportPresenter(context, apiProvider, tracker, loginPrefs, ipDataStore));
    }

    @Override
    public SupportPresenter get() {
        // Reads each provider once per call, in parameter order.
        return provide(module, contextProvider.get(), apiProviderProvider.get(), trackerProvider.get(), loginPrefsProvider.get(), ipDataStoreProvider.get());
    }
}
