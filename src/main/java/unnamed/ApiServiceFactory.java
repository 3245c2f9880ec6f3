/*
 * Gets the ExecutorService for the API calls from NetworkModule.provideApiService, which takes no
 * arguments. Each get() asks the module again, so whether callers share one executor is up to the
 * module.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * Provides the executor of the API calls from {@link NetworkModule}.
 */
public final class ApiServiceFactory implements ProviderSource<ExecutorService> {
    private final NetworkModule module;

    private ApiServiceFactory(NetworkModule module) {
        this.module = module;
    }

    public static ApiServiceFactory create(NetworkModule module) {
        return new ApiServiceFactory(module);
    }

    public static ExecutorService provide(NetworkModule module) {
        return ResultHelper.checkNotNull(module.provideApiService());
    }

    @Override
    public ExecutorService get() {
        return provide(module);
    }
}
