/*
 * Builds a FragmentHelper by handing the module a Context and an ApiServiceProvider. get() reads
 * both sources and calls the module again on every call, while provide serves callers that already
 * hold both values.
 */
package unnamed;

import android.content.Context;

/**
 * Provides the fragment helper from {@link ServerModule}.
 */
public final class FragmentHelperFactory implements ProviderSource<FragmentHelper> {
    private final ServerModule module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<ApiServiceProvider> apiProviderProvider;

    /**
     * Private: instances come only from create, which takes the same three values.
     */
    private FragmentHelperFactory(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.apiProviderProvider = apiProviderProvider;
    }

    public static FragmentHelperFactory create(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider) {
        return new FragmentHelperFactory(module, contextProvider, apiProviderProvider);
    }

    public static FragmentHelper provide(ServerModule module, Context context, ApiServiceProvider apiProvider) {
        return ResultHelper.checkNotNull(module.provideFragmentHelper(context, apiProvider));
    }

    @Override
    public FragmentHelper get() {
        // Nothing is cached here, so each call asks both sources and the module anew.
        return provide(module, contextProvider.get(), apiProviderProvider.get());
    }
}
