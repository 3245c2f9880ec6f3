package unnamed;

import android.content.pm.PackageManager;

/**
 * Provides the package manager the rate dialog checks its intents with, from the {@link ActivityModule}.
 */
public final class RateContextFactory implements ProviderSource<PackageManager> {
    private final ActivityModule module;

    private RateContextFactory(ActivityModule module) {
        this.module = module;
    }

    public static RateContextFactory create(ActivityModule module) {
        return new RateContextFactory(module);
    }

    public static PackageManager provide(ActivityModule module) {
        return ResultHelper.checkNotNull(module.providePackageManager());
    }

    @Override
    public PackageManager get() {
        return provide(module);
    }
}
