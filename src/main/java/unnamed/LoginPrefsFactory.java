/*
 * Supplies AppSettings.LoginPrefs to the dependency graph. On every call, get() pulls a Context
 * and an AppSettings from their providers and passes them through provide to
 * ComponentCache.getConfig. That result is checked with ResultHelper before it is returned.
 */
package unnamed;

import android.content.Context;
import com.calrator.androidclient.util.AppSettings;

/**
 * Provides the signed-in user's data from {@link ComponentCache}.
 */
public final class LoginPrefsFactory implements ProviderSource<AppSettings.LoginPrefs> {
    private final ComponentCache module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<AppSettings> storeProvider;

    private LoginPrefsFactory(ComponentCache module, ProviderSource<Context> contextProvider, ProviderSource<AppSettings> storeProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
    }

    public static LoginPrefsFactory create(ComponentCache module, ProviderSource<Context> contextProvider, ProviderSource<AppSettings> storeProvider) {
        return new LoginPrefsFactory(module, contextProvider, storeProvider);
    }

    /**
     * The static provide lets a caller that already holds the dependencies skip the provider
     * objects; get() is only a thin wrapper over it.
     */
    public static AppSettings.LoginPrefs provide(ComponentCache module, Context context, AppSettings store) {
        return ResultHelper.checkNotNull(module.getConfig(context, store));
    }

    @Override
    public AppSettings.LoginPrefs get() {
        return provide(module, contextProvider.get(), storeProvider.get());
    }
}
