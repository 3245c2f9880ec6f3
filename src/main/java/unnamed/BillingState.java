package unnamed;

import android.os.SystemClock;

/**
 * The billing session that analytics events belong to: when it started.
 */
public class BillingState {

    private final long startedAt;

    private BillingState(long startedAt) {
        this.startedAt = startedAt;
    }

    public static BillingState create() {
        return new BillingState(SystemClock.elapsedRealtime());
    }

    /** Milliseconds since the session started. */
    public long getElapsedMillis() {
        return SystemClock.elapsedRealtime() - startedAt;
    }

    @Override
    public String toString() {
        return "BillingState{elapsed=" + getElapsedMillis() + "ms}";
    }
}
