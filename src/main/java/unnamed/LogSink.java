package unnamed;

/**
 * Receives the calls made on {@link Logger2}, one method per kind of call. Installed with
 * {@link Logger2#setLoggers(java.util.List)}; {@link LoggerAdapter} is the app's sink, which hands
 * the lines to the printers set up by {@link LogInitializer}.
 * The throwable arguments may be null.
 */
public interface LogSink {

    void logVerbose(Class<?> classSource, String message);

    void logDebug(Class<?> classSource, String message);

    void logInfo(Class<?> classSource, String message);

    void logWarning(Class<?> classSource, String message, Throwable exc);

    void logError(Class<?> classSource, String message, Throwable exc);

    void logFatal(Class<?> classSource, String message, Throwable exc);

    void logTrace(Class<?> classSource, String message, Throwable exc);

    void logNotice(Class<?> classSource, String message);

    void logEvent(Class<?> classSource, String message);
}
