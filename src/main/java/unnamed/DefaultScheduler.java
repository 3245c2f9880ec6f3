/*
 * Schedules an encoded event to be stored. send moves all work onto the executor, where it looks
 * up the backend named in the context and lets that backend encode the event. It then hands saving
 * and upload bookkeeping to the Monitor. The callback receives an exception when the backend is
 * missing or any step throws, and null otherwise.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Default implementation of {@link Scheduler}.
 */
public class DefaultScheduler implements Scheduler {
    private static final Logger LOGGER =
            Logger.getLogger(TransportRuntime.class.getName());

    private final Executor executor;
    private final Store uploader;
    private final BackendRegistry backendRegistry;
    private final EventStore eventStore;
    private final Monitor workScheduler;

    public DefaultScheduler(
            Executor executor,
            BackendRegistry backendRegistry,
            Store uploader,
            EventStore eventStore,
            Monitor scheduler) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.uploader = uploader;
        this.eventStore = eventStore;
        this.workScheduler = scheduler;
    }

    @Override
    public void send(
            final TransportContext context,
            final EncodedEvent event,
            final ResultCallback original) {

        executor.execute(
                () -> {
                    ResultCallback callback = original;
                    try {
                        TransportBackend backend = backendRegistry.get(context.getBackendName());
                        // An unregistered backend is reported as IllegalArgumentException, and
                        // nothing is stored.
                        if (backend == null) {
                            String message =
                                    String.format(
                                            "Transport backend '%s' is not registered",
                                            context.getBackendName());
                            LOGGER.warning(message);
                            callback.accept(new IllegalArgumentException(message));
                            return;
                        }

                        final EncodedEvent finalEvent = backend.encode(event);
                        // Saving the event and recording one upload for the context run together
                        // as one unit of Monitor work; the lambda returns null as its result.
                        workScheduler.execute(
                                () -> {
                                    eventStore.save(context, finalEvent);
                                    uploader.recordUpload(context, 1);
                                    return null;
                                });
                        // Success is reported as soon as workScheduler.execute returns, not after
                        // this method sees the save complete.
                        callback.accept(null);
                    } catch (Exception ex) {
                        LOGGER.warning("Error scheduling event " + ex.getMessage());
                        callback.accept(ex);
                    }
                });
    }
}
