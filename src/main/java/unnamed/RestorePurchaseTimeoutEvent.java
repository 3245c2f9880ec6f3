package unnamed;

/**
 * Posted sticky when a purchase restore got no answer in time.
 */
public class RestorePurchaseTimeoutEvent {
}
