/*
 * A LogSink that forwards each call to TaggedLogs, tagged with the simple name of the given class.
 * Every message is prefixed with the process id and the first space-separated word of the current
 * thread's name. Each level maps to the matching TaggedLogs method, except warnings.
 */
package unnamed;

import android.os.Process;

public final class LoggerAdapter implements LogSink {

    /**
     * Example: pid 1234 on thread "Worker 3" gives "[1234:Worker]: "; an empty thread name still
     * splits to one empty word, giving "[1234:]: ".
     */
    private String buildLogPrefix() {
        return "[" + Process.myPid() + ":" + Thread.currentThread()
                .getName().split(" ")[0] + "]: ";
    }

    @Override
    public void logVerbose(Class classSource, String message) {
        // An anonymous class has an empty simple name, so its messages get an empty tag.
        TaggedLogs.forTag(classSource.getSimpleName())
                .verbose(buildLogPrefix() + message);
    }

    @Override
    public void logError(Class classSource, String message, Throwable exc) {
        TaggedLogs.forTag(classSource.getSimpleName())
                .error(buildLogPrefix() + message, exc);
    }

    @Override
    public void logFatal(Class classSource, String message, Throwable exc) {
        TaggedLogs.forTag(classSource.getSimpleName())
                .fatal(buildLogPrefix() + message, exc);
    }

    @Override
    public void logDebug(Class classSource, String message) {
        TaggedLogs.forTag(classSource.getSimpleName())
                .debug(buildLogPrefix() + message);
    }

    @Override
    public void logWarning(Class classSource, String message, Throwable exc) {
        // Warnings go out at error level through TaggedLogs.error, so they cannot be told apart
        // from logError output by level.
        TaggedLogs.forTag(classSource.getSimpleName())
                .error(buildLogPrefix() + message, exc);
    }

    @Override
    public void logInfo(Class classSource, String message) {
        TaggedLogs.forTag(classSource.getSimpleName())
                .info(buildLogPrefix() + message);
    }

    @Override
    public void logTrace(Class classSource, String message, Throwable exc) {
        TaggedLogs.forTag(classSource.getSimpleName())
                .trace(buildLogPrefix() + message, exc);
    }

    @Override
    public void logNotice(Class classSource, String message) {
        TaggedLogs.forTag(classSource.getSimpleName())
                .notice(buildLogPrefix() + message);
    }

    @Override
    public void logEvent(Class classSource, String message) {
        TaggedLogs.forTag(classSource.getSimpleName())
                .event(buildLogPrefix() + message);
    }
}
