/*
 * Single TimeSource whose nanoTime reads System.nanoTime, which is monotonic but has no fixed
 * origin.
 */
package unnamed;

public final class MonotonicClock extends TimeSource {
    public static final MonotonicClock INSTANCE = new MonotonicClock();

    private MonotonicClock() {
    }

    @Override
    public long nanoTime() {
        return System.nanoTime();
    }
}
