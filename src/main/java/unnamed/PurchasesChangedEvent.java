package unnamed;

/**
 * Posted when the user's paid state may have changed, so screens showing it update.
 */
public class PurchasesChangedEvent {
}
