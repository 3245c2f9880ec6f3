/*
 * Turns ServerModule.provideResourceHelper into a provider: each get() takes a context from its
 * provider and builds a new PurchaseState.
 */
package unnamed;

import android.content.Context;

/**
 * Provides the purchase flow state from {@link ServerModule}.
 */
public final class ResourceHelperFactory implements ProviderSource<PurchaseState> {
    private final ServerModule module;
    private final ProviderSource<Context> contextProvider;

    private ResourceHelperFactory(ServerModule module, ProviderSource<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ResourceHelperFactory create(ServerModule module, ProviderSource<Context> contextProvider) {
        return new ResourceHelperFactory(module, contextProvider);
    }

    public static PurchaseState provide(ServerModule module, Context context) {
        // checkNotNull makes a null from the module fail here instead of where the state is used.
        return ResultHelper.checkNotNull(module.provideResourceHelper(context));
    }

    @Override
    public PurchaseState get() {
        return provide(module, contextProvider.get());
    }
}
