/*
 * Hands out the Application from ActivityModule.provideApplication, passed through
 * ResultHelper.checkNotNull. It needs no other dependency, so create keeps only the module, and
 * get calls provide with it each time.
 */
package unnamed;

import android.app.Application;

/**
 * Provides the running application from the {@link ActivityModule}.
 */
public final class ApplicationFactory implements ProviderSource<Application> {
    private final ActivityModule module;

    private ApplicationFactory(ActivityModule module) {
        this.module = module;
    }

    public static ApplicationFactory create(ActivityModule module) {
        return new ApplicationFactory(module);
    }

    public static Application provide(ActivityModule module) {
        return ResultHelper.checkNotNull(module.provideApplication());
    }

    @Override
    public Application get() {
        return provide(module);
    }
}
