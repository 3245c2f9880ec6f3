/*
 * Turns ActivityModule.provideResources into a provider; a null from the module fails at
 * checkNotNull on each get().
 */
package unnamed;

import android.content.res.Resources;

/**
 * Provides the application's resources from the {@link ActivityModule}.
 */
public final class ResourcesFactory implements ProviderSource<Resources> {
    private final ActivityModule module;

    private ResourcesFactory(ActivityModule module) {
        this.module = module;
    }

    public static ResourcesFactory create(ActivityModule module) {
        return new ResourcesFactory(module);
    }

    public static Resources provide(ActivityModule module) {
        return ResultHelper.checkNotNull(module.provideResources());
    }

    @Override
    public Resources get() {
        return provide(module);
    }
}
