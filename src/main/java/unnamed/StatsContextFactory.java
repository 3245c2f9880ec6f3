/*
 * Supplies a Context taken from ActivityModule.provideContext; get() and the static provide both
 * reach the module, and the value is returned through ResultHelper.checkNotNull. The factory holds
 * no state besides its module.
 */
package unnamed;

import android.content.Context;

/**
 * Provides the context the statistics helper works in, from the {@link ActivityModule}.
 */
public final class StatsContextFactory implements ProviderSource<Context> {
    private final ActivityModule module;

    private StatsContextFactory(ActivityModule module) {
        this.module = module;
    }

    public static StatsContextFactory create(ActivityModule module) {
        return new StatsContextFactory(module);
    }

    public static Context provide(ActivityModule module) {
        return ResultHelper.checkNotNull(module.provideContext());
    }

    @Override
    public Context get() {
        return provide(module);
    }
}
