/*
 * Builds the VpnConfigHelper by calling ServerModule.provideAnalyticsHelper with a Context from
 * its provider. create() keeps both unresolved; the context is fetched only when get() runs, and
 * again on each call.
 */
package unnamed;

import android.content.Context;

/**
 * Provides the store of the user's access group from {@link ServerModule}.
 */
public final class AnalyticsHelperFactory implements ProviderSource<VpnConfigHelper> {
    private final ServerModule module;
    private final ProviderSource<Context> contextProvider;

    private AnalyticsHelperFactory(ServerModule module, ProviderSource<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static AnalyticsHelperFactory create(ServerModule module, ProviderSource<Context> contextProvider) {
        return new AnalyticsHelperFactory(module, contextProvider);
    }

    /**
     * The static form lets a caller that already has a Context skip the provider.
     */
    public static VpnConfigHelper provide(ServerModule module, Context context) {
        return ResultHelper.checkNotNull(module.provideAnalyticsHelper(context));
    }

    @Override
    public VpnConfigHelper get() {
        return provide(module, contextProvider.get());
    }
}
