/*
 * Builds a ProductSource on demand. create keeps LogModule and the Context provider, and each
 * get() reads a Context and passes it through provide to the module's provideProductSource.
 */
package unnamed;

import android.content.Context;

/**
 * Provides the product source from {@link LogModule}.
 */
public final class ProductSourceFactory implements ProviderSource<ProductSource> {
    private final LogModule module;
    private final ProviderSource<Context> contextProvider;

    private ProductSourceFactory(LogModule module, ProviderSource<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ProductSourceFactory create(LogModule module, ProviderSource<Context> contextProvider) {
        return new ProductSourceFactory(module, contextProvider);
    }

    public static ProductSource provide(LogModule module, Context context) {
        return ResultHelper.checkNotNull(module.provideProductSource(context));
    }

    /**
     * The module is called anew on every get; nothing is cached in this class.
     */
    @Override
    public ProductSource get() {
        return provide(module, contextProvider.get());
    }
}
