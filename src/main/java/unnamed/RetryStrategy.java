package unnamed;

/**
 * How often, and after which delays, a failed step is tried again.
 */
public interface RetryStrategy {

    /** Starts a new series of tries. */
    void reset();

    /** True while another try is allowed. */
    boolean shouldRetry();

    /** The delay before the next try, in milliseconds; counts the try. */
    long nextDelay();
}
