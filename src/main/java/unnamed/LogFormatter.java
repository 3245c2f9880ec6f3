package unnamed;

/** Turns one log entry into the line a printer writes, stamped with the time it is formatted. */
public interface LogFormatter {

    /**
     * @param level an {@link android.util.Log} priority
     */
    String format(int level, String tag, String message);
}
