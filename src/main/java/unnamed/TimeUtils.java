package unnamed;

import java.util.concurrent.TimeUnit;

/** Time arithmetic on epoch milliseconds. */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Whole days from one time to the other; negative when the second is earlier.
     */
    public static long daysBetween(long fromMillis, long toMillis) {
        return TimeUnit.MILLISECONDS.toDays(toMillis - fromMillis);
    }
}
