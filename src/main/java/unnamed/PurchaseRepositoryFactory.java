/*
 * Builds a PlatformBridge on demand. create keeps ServerModule and a Context provider, and each
 * get() passes a fresh Context through provide to the module's providePurchaseRepository.
 */
package unnamed;

import android.content.Context;

/**
 * Provides the purchase listener from {@link ServerModule}.
 */
public final class PurchaseRepositoryFactory implements ProviderSource<PlatformBridge> {
    private final ServerModule module;
    private final ProviderSource<Context> contextProvider;

    private PurchaseRepositoryFactory(ServerModule module, ProviderSource<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static PurchaseRepositoryFactory create(ServerModule module, ProviderSource<Context> contextProvider) {
        return new PurchaseRepositoryFactory(module, contextProvider);
    }

    public static PlatformBridge provide(ServerModule module, Context context) {
        return ResultHelper.checkNotNull(module.providePurchaseRepository(context));
    }

    /**
     * The module is asked again on every call, so any sharing of instances happens there, not
     * here.
     */
    @Override
    public PlatformBridge get() {
        return provide(module, contextProvider.get());
    }
}
