/*
 * Builds a change-password presenter by asking ServerModule for one, giving it a context, an API
 * service provider and the login prefs. create only stores the module and the three providers.
 * Each get pulls a fresh value from every provider and passes them to the static provide, which
 * callers that already hold these values can use directly.
 */
package unnamed;

import android.content.Context;
import com.calrator.androidclient.util.AppSettings;

/**
 * Provides the change-password presenter from {@link ServerModule}.
 */
public final class ChangePasswordPresenterFactory implements ProviderSource<ChangePasswordPresenter> {
    private final ServerModule module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<ApiServiceProvider> apiProviderProvider;
    private final ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider;

    private ChangePasswordPresenterFactory(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.apiProviderProvider = apiProviderProvider;
        this.loginPrefsProvider = loginPrefsProvider;
    }

    public static ChangePasswordPresenterFactory create(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider) {
        return new ChangePasswordPresenterFactory(module, contextProvider, apiProviderProvider, loginPrefsProvider);
    }

    public static ChangePasswordPresenter provide(ServerModule module, Context context, ApiServiceProvider apiProvider, AppSettings.LoginPrefs loginPrefs) {
        return ResultHelper.checkNotNull(module.provideChangePasswordPresenter(context, apiProvider, loginPrefs));
    }

    @Override
    public ChangePasswordPresenter get() {
        // The providers are read in the order context, API provider, login prefs on every call.
        // Nothing is cached here, so whether callers share one presenter depends on the module.
        return provide(module, contextProvider.get(), apiProviderProvider.get(), loginPrefsProvider.get());
    }
}
