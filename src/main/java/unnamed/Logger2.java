package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's static logger. Every call names the class it logs for, which gives the tag (its
 * simple name). Each line goes
 * <ul>
 *   <li>to {@link android.util.Log} (logcat), always, and</li>
 *   <li>to each {@link LogSink} set with {@link #setLoggers} (the app sets a {@link LoggerAdapter},
 *       which prints through {@link LogInitializer} into the log file).</li>
 * </ul>
 * The same levels go by several names: {@code debug}/{@code d}/{@code log}, {@code info}/{@code
 * logInfo}, {@code warn}/{@code warning}/{@code logWarning}, {@code error}/{@code logError}/{@code
 * errorWithCause}/{@code errorWithThrowable}/{@code exception}/{@code logException}.
 * Logging never throws: a sink that throws is skipped.
 */
public final class Logger2 {
    private static final String DEFAULT_TAG = "Logger2";

    private static volatile List<LogSink> sinks = Collections.emptyList();

    private Logger2() {
    }

    /**
     * Replaces the sinks that every call is also sent to. The list is copied.
     *
     * @param loggers LogSink instances; null or empty for none
     * @throws IllegalArgumentException if an element is not a LogSink
     */
    public static void setLoggers(List<?> loggers) {
        if (loggers == null || loggers.isEmpty()) {
            sinks = Collections.emptyList();
            return;
        }
        List<LogSink> copy = new ArrayList<>(loggers.size());
        for (Object logger : loggers) {
            if (logger == null) {
                continue;
            }
            if (!(logger instanceof LogSink)) {
                throw new IllegalArgumentException("Not a LogSink: " + logger.getClass().getName());
            }
            copy.add((LogSink) logger);
        }
        sinks = Collections.unmodifiableList(copy);
    }

    // VERBOSE

    public static void verbose(Class<?> source, String message) {
        write(Log.VERBOSE, source, message, null);
    }

    // DEBUG

    public static void debug(Class<?> source, String message) {
        write(Log.DEBUG, source, message, null);
    }

    public static void d(Class<?> source, String message) {
        write(Log.DEBUG, source, message, null);
    }

    /** A DEBUG line. */
    public static void log(Class<?> source, String message) {
        write(Log.DEBUG, source, message, null);
    }

    // INFO

    public static void info(Class<?> source, String message) {
        write(Log.INFO, source, message, null);
    }

    public static void logInfo(Class<?> source, String message) {
        write(Log.INFO, source, message, null);
    }

    // WARN

    public static void warn(Class<?> source, String message) {
        write(Log.WARN, source, message, null);
    }

    public static void warn(Class<?> source, String message, Throwable throwable) {
        write(Log.WARN, source, message, throwable);
    }

    public static void warning(Class<?> source, String message) {
        write(Log.WARN, source, message, null);
    }

    public static void logWarning(Class<?> source, String message) {
        write(Log.WARN, source, message, null);
    }

    // ERROR

    public static void error(Class<?> source, String message) {
        write(Log.ERROR, source, message, null);
    }

    public static void error(Class<?> source, String message, Throwable throwable) {
        write(Log.ERROR, source, message, throwable);
    }

    public static void errorWithCause(Class<?> source, String message, Throwable cause) {
        write(Log.ERROR, source, message, cause);
    }

    public static void errorWithThrowable(Class<?> source, String message, Throwable throwable) {
        write(Log.ERROR, source, message, throwable);
    }

    public static void exception(Class<?> source, String message, Throwable throwable) {
        write(Log.ERROR, source, message, throwable);
    }

    public static void logException(Class<?> source, String message, Throwable throwable) {
        write(Log.ERROR, source, message, throwable);
    }

    public static void logError(Class<?> source, String message) {
        write(Log.ERROR, source, message, null);
    }

    /** The tag for a class: its simple name, or its full name when it has none (anonymous). */
    public static String tagOf(Class<?> source) {
        if (source == null) {
            return DEFAULT_TAG;
        }
        String name = source.getSimpleName();
        if (name.isEmpty()) {
            name = source.getName();
            int dot = name.lastIndexOf('.');
            name = dot >= 0 ? name.substring(dot + 1) : name;
        }
        return name;
    }

    private static void write(int level, Class<?> source, String message, Throwable throwable) {
        String text = message == null ? "null" : message;
        toLogcat(level, tagOf(source), text, throwable);
        for (LogSink sink : sinks) {
            try {
                toSink(sink, level, source == null ? Logger2.class : source, text, throwable);
            } catch (RuntimeException ignored) {
                // a broken sink must not break the caller that logs
            }
        }
    }

    private static void toSink(LogSink sink, int level, Class<?> source, String message, Throwable throwable) {
        switch (level) {
            case Log.VERBOSE:
                if (throwable == null) {
                    sink.logVerbose(source, message);
                } else {
                    sink.logTrace(source, message, throwable);
                }
                break;
            case Log.DEBUG:
                sink.logDebug(source, throwable == null ? message : TaggedLogs.withStackTrace(message, throwable));
                break;
            case Log.INFO:
                sink.logInfo(source, throwable == null ? message : TaggedLogs.withStackTrace(message, throwable));
                break;
            case Log.WARN:
                sink.logWarning(source, message, throwable);
                break;
            case Log.ERROR:
                sink.logError(source, message, throwable);
                break;
            default:
                sink.logFatal(source, message, throwable);
                break;
        }
    }

    private static void toLogcat(int level, String tag, String message, Throwable throwable) {
        try {
            Log.println(level, tag, TaggedLogs.withStackTrace(message, throwable));
        } catch (RuntimeException | LinkageError ignored) {
            // logcat is not available: the sinks still get the line
        }
    }
}
