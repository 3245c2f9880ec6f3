package unnamed;

/**
 * How a failed call is retried; the logging and network configs carry one.
 */
public class RetryPolicy {
}
