/*
 * Hands out the IpDataStore that PurchaseModule.provideSubscriptionManager builds, either through
 * get() or through the static provide(), and passes the result through ResultHelper.checkNotNull;
 * each get() asks the module again.
 */
package unnamed;

/**
 * Provides the IP data store from {@link PurchaseModule}.
 */
public final class SubscriptionManagerFactory implements ProviderSource<IpDataStore> {
    private final PurchaseModule module;

    private SubscriptionManagerFactory(PurchaseModule module) {
        this.module = module;
    }

    public static SubscriptionManagerFactory create(PurchaseModule module) {
        return new SubscriptionManagerFactory(module);
    }

    public static IpDataStore provide(PurchaseModule module) {
        return ResultHelper.checkNotNull(module.provideSubscriptionManager());
    }

    @Override
    public IpDataStore get() {
        return provide(module);
    }
}
