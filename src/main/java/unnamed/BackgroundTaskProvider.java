/*
 * Builds Worker instances from four provider sources. Each get() pulls an executor, clock, store
 * and monitor from its source, casts each to its expected type and passes them to the Worker
 * constructor, so every call yields a new Worker. create wraps the sources without building
 * anything, and newInstance builds a Worker straight from ready-made dependencies.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class BackgroundTaskProvider implements Supplier {
    private final ProviderSource executorProvider;
    private final ProviderSource clockProvider;
    private final ProviderSource storeProvider;
    private final ProviderSource monitorProvider;

    public BackgroundTaskProvider(ProviderSource executorProvider, ProviderSource clockProvider, ProviderSource storeProvider, ProviderSource monitorProvider) {
        this.executorProvider = executorProvider;
        this.clockProvider = clockProvider;
        this.storeProvider = storeProvider;
        this.monitorProvider = monitorProvider;
    }

    @Override
    public Worker get() {
        // A source that returns an object of the wrong type makes this call fail with
        // ClassCastException before any Worker is built.
        return newInstance((Executor) this.executorProvider.get(), (Clock) this.clockProvider.get(), (Store) this.storeProvider.get(), (Monitor) this.monitorProvider.get());
    }

    public static BackgroundTaskProvider create(ProviderSource executorProvider, ProviderSource clockProvider, ProviderSource storeProvider, ProviderSource monitorProvider) {
        return new BackgroundTaskProvider(executorProvider, clockProvider, storeProvider, monitorProvider);
    }

    public static Worker newInstance(Executor executor, Clock clock, Store store, Monitor monitor) {
        return new Worker(executor, clock, store, monitor);
    }
}
