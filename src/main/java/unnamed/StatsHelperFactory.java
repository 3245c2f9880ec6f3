/*
 * Builds a StatsHelper for the dependency graph from PurchaseModule: the factory holds one
 * provider for each of the six constructor inputs, and get() resolves them all and hands them,
 * with the module, to the static provide. Nothing is cached, so each get() asks the module for a
 * helper built from freshly resolved values.
 */
package unnamed;

import android.content.Context;
import com.calrator.androidclient.util.AppSettings;

/**
 * Provides the stats helper from {@link PurchaseModule}.
 */
public final class StatsHelperFactory implements ProviderSource<StatsHelper> {
    /**
     * The module that constructs the helper; the six provider fields below follow the argument
     * order of provideStatsHelper.
     */
    private final PurchaseModule module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<ApiServiceProvider> apiProviderProvider;
    private final ProviderSource<Tracker> trackerProvider;
    private final ProviderSource<BillingManager> billingManagerProvider;
    private final ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider;
    private final ProviderSource<IpDataStore> ipDataStoreProvider;

    private StatsHelperFactory(PurchaseModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<Tracker> trackerProvider, ProviderSource<BillingManager> billingManagerProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider, ProviderSource<IpDataStore> ipDataStoreProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.apiProviderProvider = apiProviderProvider;
        this.trackerProvider = trackerProvider;
        this.billingManagerProvider = billingManagerProvider;
        this.loginPrefsProvider = loginPrefsProvider;
        this.ipDataStoreProvider = ipDataStoreProvider;
    }

    public static StatsHelperFactory create(PurchaseModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider, ProviderSource<Tracker> trackerProvider, ProviderSource<BillingManager> billingManagerProvider, ProviderSource<AppSettings.LoginPrefs> loginPrefsProvider, ProviderSource<IpDataStore> ipDataStoreProvider) {
        return new StatsHelperFactory(module, contextProvider, apiProviderProvider, trackerProvider, billingManagerProvider, loginPrefsProvider, ipDataStoreProvider);
    }

    /**
     * Also callable directly by code holding the six values; the module's result passes through
     * ResultHelper.checkNotNull before it is returned.
     */
    public static StatsHelper provide(PurchaseModule module, Context context, ApiServiceProvider apiProvider, Tracker tracker, BillingManager billingManager, AppSettings.LoginPrefs loginPrefs, IpDataStore ipDataStore) {
        return ResultHelper.checkNotNull(module.provideStatsHelper(context, apiProvider, tracker, billingManager, loginPrefs, ipDataStore));
    }

    @Override
    public StatsHelper get() {
        // Each provider is called once per get(), in argument order from context to IP data store,
        // so a provider that is not itself cached builds a new value for every helper requested.
        return provide(module, contextProvider.get(), apiProviderProvider.get(), trackerProvider.get(), billingManagerProvider.get(), loginPrefsProvider.get(), ipDataStoreProvider.get());
    }
}
