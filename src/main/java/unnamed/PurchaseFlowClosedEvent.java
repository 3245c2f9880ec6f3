package unnamed;

/**
 * Posted when a purchase screen closes before any purchase was started from it.
 */
public class PurchaseFlowClosedEvent {
}
