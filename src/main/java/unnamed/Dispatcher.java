package unnamed;

/**
 * Holds the purchase state and a notification helper for the app's background dispatch; the
 * component fills both in.
 */
public class Dispatcher {
    PurchaseState resourceHelper;
    NotificationHelper notificationHelper;
}
