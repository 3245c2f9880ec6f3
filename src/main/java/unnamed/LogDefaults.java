/*
 * Fixed settings and factory methods that give the file logger and the console logger a file name,
 * a size-based rotation policy and a pattern formatter when none is supplied.
 */
package unnamed;

/** What {@link FileLogger.Builder} and {@link ConsoleLogger} use for what they are not given. */
public final class LogDefaults {
    public static final String DEFAULT_FILE_NAME = "log";
    /** 1 MiB */
    public static final long DEFAULT_MAX_FILE_SIZE = 1024L * 1024L;
    public static final String DEFAULT_PATTERN = "{d MM/dd HH:mm:ss.SSS} {l}/{t}: {m}";

    private LogDefaults() {
    }

    /**
     * Each create method builds a new object on every call, so callers never share one provider,
     * policy or formatter.
     */
    public static FileNameProvider createFileNameProvider() {
        return new FixedFileNameProvider(DEFAULT_FILE_NAME);
    }

    public static RotationPolicy createRotationPolicy() {
        return new FileSizeRotationPolicy(DEFAULT_MAX_FILE_SIZE);
    }

    public static LogFormatter createFormatter() {
        return new PatternFormatter(DEFAULT_PATTERN);
    }
}
