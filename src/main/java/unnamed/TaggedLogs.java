package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A logger bound to one tag that prints through {@link LogInitializer}: lines below the
 * configured priority, and all lines before {@code LogInitializer.init}, are dropped.
 * A throwable is written after the message, on the following lines, with its stack trace.
 */
public final class TaggedLogs {
    private static final int VERBOSE = 2;
    private static final int DEBUG = 3;
    private static final int INFO = 4;
    private static final int WARN = 5;
    private static final int ERROR = 6;
    private static final int ASSERT = 7;

    private final String tag;

    private TaggedLogs(String tag) {
        this.tag = tag;
    }

    /** @param tag null or empty for the tag of the {@link LogConfig} */
    public static TaggedLogs forTag(String tag) {
        return new TaggedLogs(tag);
    }

    public String getTag() {
        return tag;
    }

    public void verbose(String message) {
        print(VERBOSE, message, null);
    }

    /** A verbose line that carries a stack trace. */
    public void trace(String message, Throwable throwable) {
        print(VERBOSE, message, throwable);
    }

    public void debug(String message) {
        print(DEBUG, message, null);
    }

    public void info(String message) {
        print(INFO, message, null);
    }

    /** Printed at INFO level. */
    public void notice(String message) {
        print(INFO, message, null);
    }

    /** Printed at INFO level. */
    public void event(String message) {
        print(INFO, message, null);
    }

    public void warn(String message) {
        print(WARN, message, null);
    }

    public void warn(String message, Throwable throwable) {
        print(WARN, message, throwable);
    }

    public void error(String message) {
        print(ERROR, message, null);
    }

    public void error(String message, Throwable throwable) {
        print(ERROR, message, throwable);
    }

    /** Printed at ASSERT level, the highest. */
    public void fatal(String message, Throwable throwable) {
        print(ASSERT, message, throwable);
    }

    public void log(int level, String message, Throwable throwable) {
        print(level, message, throwable);
    }

    private void print(int level, String message, Throwable throwable) {
        if (!LogInitializer.isLoggable(level)) {
            return;
        }
        LogInitializer.print(level, tag, withStackTrace(message, throwable));
    }

    /** The message, then, if there is a throwable, a line break and its stack trace. */
    static String withStackTrace(String message, Throwable throwable) {
        String text = message == null ? "null" : message;
        if (throwable == null) {
            return text;
        }
        return text + '\n' + stackTrace(throwable);
    }

    /**
     * The whole stack trace with its causes. Unlike Log.getStackTraceString this keeps traces
     * that contain an UnknownHostException.
     */
    static String stackTrace(Throwable throwable) {
        StringWriter out = new StringWriter(256);
        PrintWriter writer = new PrintWriter(out);
        throwable.printStackTrace(writer);
        writer.flush();
        String trace = out.toString();
        // printStackTrace ends with a line separator; the caller adds its own
        int end = trace.length();
        while (end > 0 && (trace.charAt(end - 1) == '\n' || trace.charAt(end - 1) == '\r')) {
            end--;
        }
        return trace.substring(0, end);
    }
}
