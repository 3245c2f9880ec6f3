/*
 * Supplies the BillingManager from PurchaseModule.provideStoreSettings, which takes the
 * Application; get() resolves the application from its provider and calls the static provide,
 * which returns the module's result through ResultHelper.checkNotNull.
 */
package unnamed;

import android.app.Application;

/**
 * Provides the app-wide billing manager from {@link PurchaseModule}.
 */
public final class StoreSettingsFactory implements ProviderSource<BillingManager> {
    private final PurchaseModule module;
    private final ProviderSource<Application> applicationProvider;

    private StoreSettingsFactory(PurchaseModule module, ProviderSource<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static StoreSettingsFactory create(PurchaseModule module, ProviderSource<Application> applicationProvider) {
        return new StoreSettingsFactory(module, applicationProvider);
    }

    public static BillingManager provide(PurchaseModule module, Application application) {
        return ResultHelper.checkNotNull(module.provideStoreSettings(application));
    }

    @Override
    public BillingManager get() {
        // This factory keeps no instance; each get() asks the module again, so keeping a single
        // manager is left to whatever wraps it.
        return provide(module, applicationProvider.get());
    }
}
