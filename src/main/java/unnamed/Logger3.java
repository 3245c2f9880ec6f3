package unnamed;

/**
 * A log printer: receives each log line that passed the level check of {@link LogInitializer}
 * and writes it somewhere (a file, the console, ...). {@link FileLogger} and {@link ConsoleLogger}
 * are the two printers of the app.
 */
public interface Logger3 {

    /**
     * @param level   an {@link android.util.Log} priority (VERBOSE=2 ... ASSERT=7)
     * @param tag     the tag of the line, usually the simple name of the class that logged it
     * @param message the text, with the stack trace already appended when there was a throwable
     */
    void log(int level, String tag, String message);
}
