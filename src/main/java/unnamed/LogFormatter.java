package unnamed;

/** Turns one log entry into the line a printer writes. */
public interface LogFormatter {

    /**
     * @param timeMillis when the entry was logged (not when it is written)
     * @param level      an {@link android.util.Log} priority
     */
    String format(long timeMillis, int level, String tag, String message);
}
