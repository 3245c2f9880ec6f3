/*
 * Hands out the Context that ActivityModule.provideContext returns. get delegates to the static
 * provide on every call, so no value is cached here, and create only wraps the module.
 */
package unnamed;

import android.content.Context;

/**
 * Provides the application context from the {@link ActivityModule}.
 */
public final class ContextFactory implements ProviderSource<Context> {
    private final ActivityModule module;

    private ContextFactory(ActivityModule module) {
        this.module = module;
    }

    public static ContextFactory create(ActivityModule module) {
        return new ContextFactory(module);
    }

    public static Context provide(ActivityModule module) {
        return ResultHelper.checkNotNull(module.provideContext());
    }

    @Override
    public Context get() {
        return provide(module);
    }
}
