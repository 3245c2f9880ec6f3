/*
 * Provider of OpenStoreHelper: get pulls a Context from the context provider and hands it with the
 * held LogModule to provide, which calls provideOpenStoreHelper and passes the result through
 * ResultHelper.checkNotNull.
 */
package unnamed;

import android.content.Context;

/**
 * Provides the store page helper from {@link LogModule}.
 */
public final class OpenStoreHelperFactory implements ProviderSource<OpenStoreHelper> {
    private final LogModule module;
    private final ProviderSource<Context> contextProvider;

    private OpenStoreHelperFactory(LogModule module, ProviderSource<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static OpenStoreHelperFactory create(LogModule module, ProviderSource<Context> contextProvider) {
        return new OpenStoreHelperFactory(module, contextProvider);
    }

    public static OpenStoreHelper provide(LogModule module, Context context) {
        return ResultHelper.checkNotNull(module.provideOpenStoreHelper(context));
    }

    @Override
    public OpenStoreHelper get() {
        // Each get asks the context provider again rather than keeping a Context in this factory.
        return provide(module, contextProvider.get());
    }
}
