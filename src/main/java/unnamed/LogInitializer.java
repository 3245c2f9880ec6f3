package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the printers ({@link Logger3}) that log lines end in, and the {@link LogConfig} that
 * filters them. Until {@link #init} is called nothing is printed. {@link TaggedLogs} prints
 * through it, and {@link LoggerAdapter} sends every {@link Logger2} call to TaggedLogs.
 */
public final class LogInitializer {
    private static final Logger3[] NO_PRINTERS = new Logger3[0];

    private static volatile LogConfig config;
    private static volatile Logger3[] printers = NO_PRINTERS;

    private LogInitializer() {
    }

    /**
     * Sets the config and the printers. A later call replaces both.
     *
     * @param config   null for the defaults (everything printed, tag "X-LOG")
     * @param printers where lines go; null entries are skipped
     */
    public static synchronized void init(LogConfig config, Logger3... printers) {
        LogInitializer.config = config != null ? config : new LogConfig.Builder().build();
        if (printers == null) {
            LogInitializer.printers = NO_PRINTERS;
        } else {
            List<Logger3> kept = new ArrayList<>(printers.length);
            for (Logger3 printer : printers) {
                if (printer != null) {
                    kept.add(printer);
                }
            }
            LogInitializer.printers = kept.toArray(new Logger3[0]);
        }
    }

    /** Whether an entry of this level would reach a printer. */
    public static boolean isLoggable(int level) {
        LogConfig current = config;
        return current != null && printers.length > 0 && level >= current.maxPriority;
    }

    /**
     * Hands one line to every printer, if the config lets its level through. A printer that
     * throws does not keep the line from the others.
     *
     * @param tag null for the config's tag
     */
    public static void print(int level, String tag, String message) {
        LogConfig current = config;
        Logger3[] targets = printers;
        if (current == null || level < current.maxPriority) {
            return;
        }
        String lineTag = tag == null || tag.isEmpty() ? current.tag : tag;
        String text = message == null ? "null" : message;
        for (Logger3 printer : targets) {
            try {
                printer.log(level, lineTag, text);
            } catch (RuntimeException ignored) {
                // a broken printer must not break the caller that logs
            }
        }
    }
}
