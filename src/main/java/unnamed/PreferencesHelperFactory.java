/*
 * Builds a PreferencesHelper on demand. create stores the module and the two providers, and each
 * get() reads a fresh Context and AppSettings from them. It hands both to provide, which asks
 * ServerModule for the helper and passes the result through ResultHelper.checkNotNull.
 */
package unnamed;

import android.content.Context;
import com.calrator.androidclient.util.AppSettings;

/**
 * Provides the preferences helper from {@link ServerModule}.
 */
public final class PreferencesHelperFactory implements ProviderSource<PreferencesHelper> {
    private final ServerModule module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<AppSettings> appSettingsProvider;

    private PreferencesHelperFactory(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<AppSettings> appSettingsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.appSettingsProvider = appSettingsProvider;
    }

    /**
     * This is the only way to build the factory, because the constructor is private.
     */
    public static PreferencesHelperFactory create(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<AppSettings> appSettingsProvider) {
        return new PreferencesHelperFactory(module, contextProvider, appSettingsProvider);
    }

    public static PreferencesHelper provide(ServerModule module, Context context, AppSettings appSettings) {
        return ResultHelper.checkNotNull(module.providePreferencesHelper(context, appSettings));
    }

    /**
     * Nothing is cached here: every call goes to the module again, so whether instances are shared
     * depends on providePreferencesHelper.
     */
    @Override
    public PreferencesHelper get() {
        return provide(module, contextProvider.get(), appSettingsProvider.get());
    }
}
