/*
 * Counts successes and failures with atomic integers, so threads can record either without
 * locking; resetFailures zeroes only the failure count and leaves successes untouched.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class Counters {
    private final AtomicInteger failureCount;
    private final AtomicInteger successCount;

    public Counters() {
        this.successCount = new AtomicInteger();
        this.failureCount = new AtomicInteger();
    }

    public void recordFailure() {
        this.failureCount.getAndIncrement();
    }

    public void recordSuccess() {
        this.successCount.getAndIncrement();
    }

    public void resetFailures() {
        this.failureCount.set(0);
    }
}
