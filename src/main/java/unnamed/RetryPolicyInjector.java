package unnamed;

/**
 * Sets the injected field of a {@link RetryPolicy}.
 */
public abstract class RetryPolicyInjector implements Injector {
    public static void injectTracker(RetryPolicy instance, Tracker tracker) {
        instance.tracker = tracker;
    }
}
