/*
 * Builds the MailTicketWrapper used for e-mailed tickets by passing a context, the login
 * preferences, the app settings and a log extractor to LogModule.provideSupportManager. create()
 * only stores the module and the four providers. get() pulls one value from each provider on every
 * call and hands them to the static provide(), which passes the module's result through
 * ResultHelper.checkNotNull. The static provide() can also be called directly with ready values,
 * without any providers.
 */
package unnamed;

import android.content.Context;

import com.calrator.androidclient.util.AppSettings;

/**
 * Provides the support mail from {@link LogModule}.
 */
public final class SupportManagerFactory implements ProviderSource<MailTicketWrapper> {
    private final LogModule module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider;
    private final ProviderSource<AppSettings> appSettingsProvider;
    /**
     * A wildcard type, so a provider of any LogExtractor subtype fits; get() reads its value as a
     * LogExtractor.
     */
    private final ProviderSource<? extends LogExtractor> logExtractorProvider;

    private SupportManagerFactory(LogModule module, ProviderSource<Context> contextProvider,
                                  ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider,
                                  ProviderSource<AppSettings> appSettingsProvider,
                                  ProviderSource<? extends LogExtractor> logExtractorProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.loginPrefsProvider = loginPrefsProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.logExtractorProvider = logExtractorProvider;
    }

    public static SupportManagerFactory create(LogModule module, ProviderSource<Context> contextProvider,
                                               ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider,
                                               ProviderSource<AppSettings> appSettingsProvider,
                                               ProviderSource<? extends LogExtractor> logExtractorProvider) {
        return new SupportManagerFactory(module, contextProvider, loginPrefsProvider, appSettingsProvider, logExtractorProvider);
    }

    public static MailTicketWrapper provide(LogModule module, Context context, AppSettings.LoginPrefs loginPrefs,
                                            AppSettings appSettings, LogExtractor logExtractor) {
        return ResultHelper.checkNotNull(module.provideSupportManager(context, loginPrefs, appSettings, logExtractor));
    }

    @Override
    public MailTicketWrapper get() {
        // Reads the providers in the order of provide()'s parameters, each once per call, and
        // caches nothing between calls.
        return provide(module, contextProvider.get(), loginPrefsProvider.get(), appSettingsProvider.get(), logExtractorProvider.get());
    }
}
