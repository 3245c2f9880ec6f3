package unnamed;

/**
 * How a failed call is retried; the logging and network configs carry one.
 */
public class RetryPolicy {
    /** The app's tracker; the app component sets it. */
    Tracker tracker;
}
