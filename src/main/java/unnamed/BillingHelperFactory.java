/*
 * Builds a BillingManager through ServerModule.provideBillingHelper from a context alone. create
 * keeps the module and the context provider. get resolves the context at call time and passes it
 * to the static provide, which returns the module's result through ResultHelper.checkNotNull.
 */
package unnamed;

import android.content.Context;

/**
 * Provides a billing manager for one screen from {@link ServerModule}.
 */
public final class BillingHelperFactory implements ProviderSource<BillingManager> {
    private final ServerModule module;
    private final ProviderSource<Context> contextProvider;

    private BillingHelperFactory(ServerModule module, ProviderSource<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static BillingHelperFactory create(ServerModule module, ProviderSource<Context> contextProvider) {
        return new BillingHelperFactory(module, contextProvider);
    }

    public static BillingManager provide(ServerModule module, Context context) {
        return ResultHelper.checkNotNull(module.provideBillingHelper(context));
    }

    @Override
    public BillingManager get() {
        return provide(module, contextProvider.get());
    }
}
