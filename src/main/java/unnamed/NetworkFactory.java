/*
 * Provider of the OkHttp Dispatcher: get asks the executor provider for an ExecutorService and
 * wraps it in a new Dispatcher, so every get call builds a fresh one.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import okhttp3.Dispatcher;

/**
 * Provides the HTTP dispatcher on the API executor.
 */
public final class NetworkFactory implements ProviderSource<Dispatcher> {
    private final ProviderSource<ExecutorService> executorServiceProvider;

    private NetworkFactory(ProviderSource<ExecutorService> executorServiceProvider) {
        this.executorServiceProvider = executorServiceProvider;
    }

    public static NetworkFactory create(ProviderSource<ExecutorService> executorServiceProvider) {
        return new NetworkFactory(executorServiceProvider);
    }

    /**
     * Static form for callers that already hold the executor; the Dispatcher runs OkHttp's
     * asynchronous calls on it.
     */
    public static Dispatcher provide(ExecutorService executorService) {
        return ResultHelper.checkNotNull(new Dispatcher(executorService));
    }

    @Override
    public Dispatcher get() {
        return provide(executorServiceProvider.get());
    }
}
