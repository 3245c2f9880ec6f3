/*
 * Builds a SignUpPresenter for the dependency graph: the factory keeps one provider per
 * constructor argument, and get() resolves the context, API service provider and login prefs, then
 * hands them to the static provide, which delegates to ServerModule.provideSignUpPresenter. No
 * instance is kept here, so each get() yields whatever the module makes for those three values.
 */
package unnamed;

import android.content.Context;
import com.calrator.androidclient.util.AppSettings;

/**
 * Provides the sign-up presenter from {@link ServerModule}.
 */
public final class SignUpPresenterFactory implements ProviderSource<SignUpPresenter> {
    private final ServerModule module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<ApiServiceProvider> apiProviderProvider;
    private final ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider;

    private SignUpPresenterFactory(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.apiProviderProvider = apiProviderProvider;
        this.loginPrefsProvider = loginPrefsProvider;
    }

    public static SignUpPresenterFactory create(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider) {
        return new SignUpPresenterFactory(module, contextProvider, apiProviderProvider, loginPrefsProvider);
    }

    /**
     * Usable without a factory instance when the caller already holds the three values; the
     * module's result goes through ResultHelper.checkNotNull before it is returned.
     */
    public static SignUpPresenter provide(ServerModule module, Context context, ApiServiceProvider apiProvider, AppSettings.LoginPrefs loginPrefs) {
        return ResultHelper.checkNotNull(module.provideSignUpPresenter(context, apiProvider, loginPrefs));
    }

    @Override
    public SignUpPresenter get() {
        // The providers are asked in argument order, context, then API provider, then login prefs,
        // each one on every call.
        return provide(module, contextProvider.get(), apiProviderProvider.get(), loginPrefsProvider.get());
    }
}
