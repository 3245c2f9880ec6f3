package unnamed;

import android.os.Process;

/**
 * Sends each call to TaggedLogs, using the source class's simple name as the tag and adding a
 * process and thread prefix to the message.
 */
public final class LoggerAdapter implements LogSink {

    /**
     * Gives a prefix like "[1234:main]: ". Only the thread name up to its first space is kept, so
     * "pool-1 worker" becomes "pool-1".
     */
    private String buildLogPrefix() {
        return "[" + Process.myPid() + ":" + Thread.currentThread()
                .getName().split(" ")[0] + "]: ";
    }

    private static TaggedLogs logs(Class<?> classSource) {
        return TaggedLogs.forTag(Logger2.tagOf(classSource));
    }

    @Override
    public void logVerbose(Class<?> classSource, String message) {
        logs(classSource).verbose(buildLogPrefix() + message);
    }

    @Override
    public void logError(Class<?> classSource, String message, Throwable exc) {
        logs(classSource).error(buildLogPrefix() + message, exc);
    }

    @Override
    public void logFatal(Class<?> classSource, String message, Throwable exc) {
        logs(classSource).fatal(buildLogPrefix() + message, exc);
    }

    @Override
    public void logDebug(Class<?> classSource, String message) {
        logs(classSource).debug(buildLogPrefix() + message);
    }

    @Override
    public void logWarning(Class<?> classSource, String message, Throwable exc) {
        logs(classSource).warn(buildLogPrefix() + message, exc);
    }

    @Override
    public void logInfo(Class<?> classSource, String message) {
        logs(classSource).info(buildLogPrefix() + message);
    }

    @Override
    public void logTrace(Class<?> classSource, String message, Throwable exc) {
        logs(classSource).trace(buildLogPrefix() + message, exc);
    }

    @Override
    public void logNotice(Class<?> classSource, String message) {
        logs(classSource).notice(buildLogPrefix() + message);
    }

    @Override
    public void logEvent(Class<?> classSource, String message) {
        logs(classSource).event(buildLogPrefix() + message);
    }
}
