/*
 * Builds the ProfileFetcher through ServerModule.provideAppConfig from a context, the API service
 * provider, the login preferences and a VPN config helper. The static provide does the work with
 * ready values. An instance made by create keeps one provider per dependency. On each get it pulls
 * all four values and passes them to provide. The module's result goes through
 * ResultHelper.checkNotNull before it is returned.
 */
package unnamed;

import android.content.Context;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.util.ProfileFetcher;

/**
 * Provides the profile fetcher from {@link ServerModule}.
 */
public final class AppConfigFactory implements ProviderSource<ProfileFetcher> {
    private final ServerModule module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<ApiServiceProvider> apiProviderProvider;
    private final ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider;
    private final ProviderSource<VpnConfigHelper> vpnConfigHelperProvider;

    private AppConfigFactory(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider, ProviderSource<VpnConfigHelper> vpnConfigHelperProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.apiProviderProvider = apiProviderProvider;
        this.loginPrefsProvider = loginPrefsProvider;
        this.vpnConfigHelperProvider = vpnConfigHelperProvider;
    }

    public static AppConfigFactory create(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider, ProviderSource<VpnConfigHelper> vpnConfigHelperProvider) {
        return new AppConfigFactory(module, contextProvider, apiProviderProvider, loginPrefsProvider, vpnConfigHelperProvider);
    }

    public static ProfileFetcher provide(ServerModule module, Context context, ApiServiceProvider apiProvider, AppSettings.LoginPrefs loginPrefs, VpnConfigHelper vpnConfigHelper) {
        return ResultHelper.checkNotNull(module.provideAppConfig(context, apiProvider, loginPrefs, vpnConfigHelper));
    }

    @Override
    public ProfileFetcher get() {
        // Each call reads all four providers afresh and keeps nothing. Whether callers share one
        // ProfileFetcher depends on what the module and the providers return.
        return provide(module, contextProvider.get(), apiProviderProvider.get(), loginPrefsProvider.get(), vpnConfigHelperProvider.get());
    }
}
