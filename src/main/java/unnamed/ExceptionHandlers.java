/*
 * Collects the CoroutineExceptionHandler services found by ServiceLoader, and passes uncaught
 * throwables to the current thread's handler.
 */
package unnamed;

import java.util.Collection;
import java.util.ServiceLoader;

import kotlinx.coroutines.CoroutineExceptionHandler;

public abstract class ExceptionHandlers {

    /**
     * Loaded once at class initialization with the handler interface's own class loader, then kept
     * as a fixed list.
     */
    private static final Collection<CoroutineExceptionHandler> exceptionHandlers =
            (Collection<CoroutineExceptionHandler>) Sequences.toList(
                    Sequences.asSequence(
                            ServiceLoader.load(CoroutineExceptionHandler.class, CoroutineExceptionHandler.class
                                    .getClassLoader())
                                    .iterator()));


    public static final Collection<CoroutineExceptionHandler> getExceptionHandlers() {
        return exceptionHandlers;
    }

    public static final void handleUncaught(Throwable th) {
        Thread thread = Thread.currentThread();
        // Delegates to whichever uncaught-exception handler the calling thread reports.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, th);
    }
}
