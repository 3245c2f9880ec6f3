/*
 * Builds the rate prompt preferences through LogModule.provideAppRatePrefs from a context and the
 * app settings, so AppSettings must be obtainable before these preferences can be made. create
 * keeps the module and both providers. get pulls a context and the settings at call time and
 * passes them to the static provide, which returns the module's result through
 * ResultHelper.checkNotNull.
 */
package unnamed;

import android.content.Context;
import com.calrator.androidclient.util.AppSettings;

/**
 * Provides the rate prompt preferences from {@link LogModule}.
 */
public final class AppRatePrefsFactory implements ProviderSource<AppSettings.AppRatePrefs> {
    private final LogModule module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<AppSettings> appSettingsProvider;

    private AppRatePrefsFactory(LogModule module, ProviderSource<Context> contextProvider, ProviderSource<AppSettings> appSettingsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.appSettingsProvider = appSettingsProvider;
    }

    public static AppRatePrefsFactory create(LogModule module, ProviderSource<Context> contextProvider, ProviderSource<AppSettings> appSettingsProvider) {
        return new AppRatePrefsFactory(module, contextProvider, appSettingsProvider);
    }

    public static AppSettings.AppRatePrefs provide(LogModule module, Context context, AppSettings appSettings) {
        return ResultHelper.checkNotNull(module.provideAppRatePrefs(context, appSettings));
    }

    @Override
    public AppSettings.AppRatePrefs get() {
        // No result is kept here, so every get goes back to the module.
        return provide(module, contextProvider.get(), appSettingsProvider.get());
    }
}
