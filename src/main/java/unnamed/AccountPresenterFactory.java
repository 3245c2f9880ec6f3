/*
 * Builds the AccountPresenter through ServerModule.provideAccountPresenter from a Context, the
 * ApiServiceProvider and the LoginPrefs. All three arrive as providers and are resolved only
 * inside get().
 */
package unnamed;

import android.content.Context;
import com.calrator.androidclient.util.AppSettings;

/**
 * Provides the account presenter from {@link ServerModule}.
 */
public final class AccountPresenterFactory implements ProviderSource<AccountPresenter> {
    private final ServerModule module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<ApiServiceProvider> apiProviderProvider;
    private final ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider;

    private AccountPresenterFactory(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.apiProviderProvider = apiProviderProvider;
        this.loginPrefsProvider = loginPrefsProvider;
    }

    public static AccountPresenterFactory create(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider) {
        return new AccountPresenterFactory(module, contextProvider, apiProviderProvider, loginPrefsProvider);
    }

    /**
     * Static path for callers that already hold the context, the API provider and the login prefs;
     * the module receives them in the order given here.
     */
    public static AccountPresenter provide(ServerModule module, Context context, ApiServiceProvider apiProvider, AppSettings.LoginPrefs loginPrefs) {
        return ResultHelper.checkNotNull(module.provideAccountPresenter(context, apiProvider, loginPrefs));
    }

    @Override
    public AccountPresenter get() {
        // All three providers are asked again on each call, in constructor order.
        return provide(module, contextProvider.get(), apiProviderProvider.get(), loginPrefsProvider.get());
    }
}
