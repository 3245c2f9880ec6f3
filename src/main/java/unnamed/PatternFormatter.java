package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Formats entries after a pattern with these parameters:
 * <ul>
 *   <li>{@code {d}}: the time, as "yyyy-MM-dd HH:mm:ss.SSS";</li>
 *   <li>{@code {d PATTERN}}: the time, as the {@link SimpleDateFormat} PATTERN, e.g.
 *       {@code {d MM/dd HH:mm:ss.SSS}};</li>
 *   <li>{@code {l}}: the level as one letter (V, D, I, W, E, A);</li>
 *   <li>{@code {L}}: the level as a word (VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT);</li>
 *   <li>{@code {t}}: the tag;</li>
 *   <li>{@code {m}}: the message.</li>
 * </ul>
 * Everything else, including braces that hold none of these, is copied as it is.
 * Dates are formatted in the device's time zone with Locale.US digits.
 */
public class PatternFormatter implements LogFormatter {
    public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    private final String pattern;
    private final List<Segment> segments;

    public PatternFormatter(String pattern) {
        if (pattern == null) {
            throw new NullPointerException("pattern must not be null");
        }
        this.pattern = pattern;
        this.segments = parse(pattern);
    }

    public String getPattern() {
        return pattern;
    }

    @Override
    public String format(int level, String tag, String message) {
        long timeMillis = System.currentTimeMillis();
        StringBuilder out = new StringBuilder(64 + (message == null ? 4 : message.length()));
        for (Segment segment : segments) {
            segment.append(out, timeMillis, level, tag, message);
        }
        return out.toString();
    }

    /** V, D, I, W, E, A; "L" and the number for a level outside these. */
    public static String shortLevelName(int level) {
        switch (level) {
            case 2: return "V";
            case 3: return "D";
            case 4: return "I";
            case 5: return "W";
            case 6: return "E";
            case 7: return "A";
            default: return "L" + level;
        }
    }

    /** VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT; "LEVEL" and the number for others. */
    public static String longLevelName(int level) {
        switch (level) {
            case 2: return "VERBOSE";
            case 3: return "DEBUG";
            case 4: return "INFO";
            case 5: return "WARN";
            case 6: return "ERROR";
            case 7: return "ASSERT";
            default: return "LEVEL" + level;
        }
    }

    private static List<Segment> parse(String pattern) {
        List<Segment> segments = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            int close = c == '{' ? pattern.indexOf('}', i + 1) : -1;
            Segment parameter = close < 0 ? null : parameter(pattern.substring(i + 1, close));
            if (parameter == null) {
                text.append(c);
                i++;
                continue;
            }
            if (text.length() > 0) {
                segments.add(new Text(text.toString()));
                text.setLength(0);
            }
            segments.add(parameter);
            i = close + 1;
        }
        if (text.length() > 0) {
            segments.add(new Text(text.toString()));
        }
        return segments;
    }

    /** The segment for what stands between the braces, or null when it is no parameter. */
    private static Segment parameter(String inside) {
        String name = inside.trim();
        switch (name) {
            case "d": return new DateSegment(DEFAULT_DATE_PATTERN);
            case "l": return (out, time, level, tag, message) -> out.append(shortLevelName(level));
            case "L": return (out, time, level, tag, message) -> out.append(longLevelName(level));
            case "t": return (out, time, level, tag, message) -> out.append(tag);
            case "m": return (out, time, level, tag, message) -> out.append(message);
            default:
                if (name.startsWith("d ") && name.length() > 2) {
                    String datePattern = name.substring(2).trim();
                    try {
                        new SimpleDateFormat(datePattern, Locale.US);
                    } catch (IllegalArgumentException e) {
                        return null;
                    }
                    return new DateSegment(datePattern);
                }
                return null;
        }
    }

    private interface Segment {
        void append(StringBuilder out, long timeMillis, int level, String tag, String message);
    }

    private static final class Text implements Segment {
        private final String text;

        Text(String text) {
            this.text = text;
        }

        @Override
        public void append(StringBuilder out, long timeMillis, int level, String tag, String message) {
            out.append(text);
        }
    }

    /** SimpleDateFormat is not thread-safe, so each thread gets its own. */
    private static final class DateSegment implements Segment {
        private final ThreadLocal<SimpleDateFormat> format;

        DateSegment(final String datePattern) {
            format = new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat(datePattern, Locale.US);
                }
            };
        }

        @Override
        public void append(StringBuilder out, long timeMillis, int level, String tag, String message) {
            out.append(format.get().format(new Date(timeMillis)));
        }
    }
}
