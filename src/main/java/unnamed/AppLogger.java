package unnamed;

/** Another name for {@link Logger2}, kept for the classes that log through it. */
public final class AppLogger {

    private AppLogger() {
    }

    public static void verbose(Class<?> source, String message) {
        Logger2.verbose(source, message);
    }

    public static void debug(Class<?> source, String message) {
        Logger2.debug(source, message);
    }

    public static void info(Class<?> source, String message) {
        Logger2.info(source, message);
    }

    public static void warn(Class<?> source, String message) {
        Logger2.warn(source, message);
    }

    public static void warn(Class<?> source, String message, Throwable throwable) {
        Logger2.warn(source, message, throwable);
    }

    public static void warning(Class<?> source, String message) {
        Logger2.warn(source, message);
    }

    public static void warning(Class<?> source, String message, Throwable throwable) {
        Logger2.warn(source, message, throwable);
    }

    public static void error(Class<?> source, String message) {
        Logger2.error(source, message);
    }

    public static void error(Class<?> source, String message, Throwable throwable) {
        Logger2.error(source, message, throwable);
    }
}
