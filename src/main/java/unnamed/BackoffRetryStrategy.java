/*
 * Counts retries and grows the delay geometrically. All three methods are synchronized, so one
 * instance can be shared between threads.
 */
package unnamed;

/**
 * Up to maxTries retries, the first after initialDelayMs and each later one factor times longer.
 */
public class BackoffRetryStrategy implements RetryStrategy {
    private final long initialDelayMs;
    private final int maxTries;
    private final float factor;
    private int tries;
    private long delay;

    public BackoffRetryStrategy(long initialDelayMs, int maxTries, float factor) {
        this.initialDelayMs = initialDelayMs;
        this.maxTries = maxTries;
        this.factor = factor;
        reset();
    }

    @Override
    public synchronized void reset() {
        tries = 0;
        delay = initialDelayMs;
    }

    @Override
    public synchronized boolean shouldRetry() {
        return tries < maxTries;
    }

    @Override
    public synchronized long nextDelay() {
        long current = delay;
        tries++;
        // The cast truncates any fraction. For example, with initialDelayMs 1000, factor 1.5 and
        // maxTries 3, nextDelay returns 1000, then 1500, then 2250. After that shouldRetry is
        // false until reset is called.
        delay = (long) (delay * factor);
        return current;
    }
}
