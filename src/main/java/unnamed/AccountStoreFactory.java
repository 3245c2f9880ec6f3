/*
 * Builds the PendingPurchaseStore by calling PurchaseModule.provideAccountStore, which takes no
 * arguments, so the factory holds only the module. Each get() calls the module again, and whether
 * it hands back the same store is up to the module.
 */
package unnamed;

/**
 * Provides the store of purchases waiting for verification from {@link PurchaseModule}.
 */
public final class AccountStoreFactory implements ProviderSource<PendingPurchaseStore> {
    private final PurchaseModule module;

    private AccountStoreFactory(PurchaseModule module) {
        this.module = module;
    }

    public static AccountStoreFactory create(PurchaseModule module) {
        return new AccountStoreFactory(module);
    }

    public static PendingPurchaseStore provide(PurchaseModule module) {
        return ResultHelper.checkNotNull(module.provideAccountStore());
    }

    @Override
    public PendingPurchaseStore get() {
        return provide(module);
    }
}
