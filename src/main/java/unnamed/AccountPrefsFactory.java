/*
 * Builds the AccountPrefs by handing five dependencies to ComponentCache.provideAccountPrefs: the
 * Context, AppSettings, the LoginPrefs, a Tracker and an IpDataStore. The factory holds one
 * ProviderSource for each of them; create() stores them unresolved, and get() resolves them all at
 * once when it is asked.
 */
package unnamed;

import android.content.Context;
import com.calrator.androidclient.util.AppSettings;

/**
 * Provides the account preferences from {@link ComponentCache}.
 */
public final class AccountPrefsFactory implements ProviderSource<AppSettings.AccountPrefs> {
    private final ComponentCache module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<AppSettings> appSettingsProvider;
    private final ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider;
    private final ProviderSource<Tracker> trackerProvider;
    private final ProviderSource<IpDataStore> ipDataStoreProvider;

    private AccountPrefsFactory(ComponentCache module, ProviderSource<Context> contextProvider, ProviderSource<AppSettings> appSettingsProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider, ProviderSource<Tracker> trackerProvider, ProviderSource<IpDataStore> ipDataStoreProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.loginPrefsProvider = loginPrefsProvider;
        this.trackerProvider = trackerProvider;
        this.ipDataStoreProvider = ipDataStoreProvider;
    }

    public static AccountPrefsFactory create(ComponentCache module, ProviderSource<Context> contextProvider, ProviderSource<AppSettings> appSettingsProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider, ProviderSource<Tracker> trackerProvider, ProviderSource<IpDataStore> ipDataStoreProvider) {
        return new AccountPrefsFactory(module, contextProvider, appSettingsProvider, loginPrefsProvider, trackerProvider, ipDataStoreProvider);
    }

    /**
     * Static, so a caller that already holds the five values can build the prefs without any
     * providers; the module receives the arguments in the same order they arrive here.
     */
    public static AppSettings.AccountPrefs provide(ComponentCache module, Context context, AppSettings appSettings, AppSettings.LoginPrefs loginPrefs, Tracker tracker, IpDataStore ipDataStore) {
        return ResultHelper.checkNotNull(module.provideAccountPrefs(context, appSettings, loginPrefs, tracker, ipDataStore));
    }

    @Override
    public AppSettings.AccountPrefs get() {
        // Each provider's get() is called here, left to right, on every call of this get(), so any
        // provider that builds a new object builds it again each time.
        return provide(module, contextProvider.get(), appSettingsProvider.get(), loginPrefsProvider.get(), trackerProvider.get(), ipDataStoreProvider.get());
    }
}
