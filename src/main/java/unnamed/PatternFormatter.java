package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats entries after the one pattern the app uses, "{d DATE} {l}/{t}: {m}": the time as the
 * {@link SimpleDateFormat} DATE (e.g. {@code MM/dd HH:mm:ss.SSS}, in the device's time zone), the
 * level as one letter (V, D, I, W, E, A), the tag and the message.
 */
public class PatternFormatter implements LogFormatter {
    private final ThreadLocal<SimpleDateFormat> date;

    public PatternFormatter(String pattern) {
        String datePattern = pattern.substring("{d ".length(), pattern.indexOf('}'));
        // SimpleDateFormat is not thread-safe, so each thread gets its own
        date = ThreadLocal.withInitial(() -> new SimpleDateFormat(datePattern, Locale.US));
    }

    @Override
    public String format(int level, String tag, String message) {
        String letter = level >= 2 && level <= 7 ? "VDIWEA".substring(level - 2, level - 1) : "L" + level;
        return date.get().format(new Date()) + ' ' + letter + '/' + tag + ": " + message;
    }
}
