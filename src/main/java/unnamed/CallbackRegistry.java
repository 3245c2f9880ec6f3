package unnamed;

/**
 * Holds a notification helper for the registered callbacks; the component fills it in.
 */
public class CallbackRegistry {
    NotificationHelper notificationHelper;
}
