/*
 * Turns ServerModule.provideRegistrationPresenter into a provider. Each get() reads the context,
 * the API provider and the login prefs from their providers and passes them to the module, which
 * builds a new RegistrationPresenter on every call.
 */
package unnamed;

import android.content.Context;
import com.calrator.androidclient.util.AppSettings;

/**
 * Provides the registration presenter from {@link ServerModule}.
 */
public final class RegistrationPresenterFactory implements ProviderSource<RegistrationPresenter> {
    private final ServerModule module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<ApiServiceProvider> apiProviderProvider;
    private final ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider;

    private RegistrationPresenterFactory(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.apiProviderProvider = apiProviderProvider;
        this.loginPrefsProvider = loginPrefsProvider;
    }

    public static RegistrationPresenterFactory create(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider) {
        return new RegistrationPresenterFactory(module, contextProvider, apiProviderProvider, loginPrefsProvider);
    }

    public static RegistrationPresenter provide(ServerModule module, Context context, ApiServiceProvider apiProvider, AppSettings.LoginPrefs loginPrefs) {
        // A null from the module fails here through checkNotNull, rather than later where the
        // presenter is used.
        return ResultHelper.checkNotNull(module.provideRegistrationPresenter(context, apiProvider, loginPrefs));
    }

    @Override
    public RegistrationPresenter get() {
        // The dependency providers are asked on every get(), not when the factory is created, so
        // each presenter receives their current values.
        return provide(module, contextProvider.get(), apiProviderProvider.get(), loginPrefsProvider.get());
    }
}
