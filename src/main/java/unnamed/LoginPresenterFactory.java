/*
 * Supplies the LoginPresenter to the dependency graph. The factory holds ServerModule and four
 * providers. get() takes one value from each, in the order context, API service provider, login
 * preferences, profile fetcher. It passes them to provide, which asks
 * ServerModule.provideLoginPresenter and checks the result with ResultHelper.
 */
package unnamed;

import android.content.Context;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.util.ProfileFetcher;

/**
 * Provides the login presenter from {@link ServerModule}.
 */
public final class LoginPresenterFactory implements ProviderSource<LoginPresenter> {
    /**
     * The module and the providers are fixed when the factory is created, but their values are
     * fetched anew on each get(), so the presenter gets whatever they supply at that moment.
     */
    private final ServerModule module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<ApiServiceProvider> apiProviderProvider;
    private final ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider;
    private final ProviderSource<ProfileFetcher> profileFetcherProvider;

    private LoginPresenterFactory(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider, ProviderSource<ProfileFetcher> profileFetcherProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.apiProviderProvider = apiProviderProvider;
        this.loginPrefsProvider = loginPrefsProvider;
        this.profileFetcherProvider = profileFetcherProvider;
    }

    /**
     * create is the only way to build the factory, since the constructor is private; its arguments
     * go to the constructor in the same order.
     */
    public static LoginPresenterFactory create(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider, ProviderSource<ProfileFetcher> profileFetcherProvider) {
        return new LoginPresenterFactory(module, contextProvider, apiProviderProvider, loginPrefsProvider, profileFetcherProvider);
    }

    public static LoginPresenter provide(ServerModule module, Context context, ApiServiceProvider apiProvider, AppSettings.LoginPrefs loginPrefs, ProfileFetcher profileFetcher) {
        return ResultHelper.checkNotNull(module.provideLoginPresenter(context, apiProvider, loginPrefs, profileFetcher));
    }

    @Override
    public LoginPresenter get() {
        // Java evaluates the arguments left to right, so the providers are called in that order;
        // this matters if any of them has side effects.
        return provide(module, contextProvider.get(), apiProviderProvider.get(), loginPrefsProvider.get(), profileFetcherProvider.get());
    }
}
