/*
 * Writes the given objects straight into Dispatcher's package-private fields, one static setter
 * per field, replacing any earlier value.
 */
package unnamed;

/**
 * Sets the injected fields of a {@link Dispatcher}.
 */
public abstract class DispatcherInjector implements Injector {
    public static void injectResourceHelper(Dispatcher instance, PurchaseState resourceHelper) {
        instance.resourceHelper = resourceHelper;
    }

    public static void injectNotificationHelper(Dispatcher instance, NotificationHelper notificationHelper) {
        instance.notificationHelper = notificationHelper;
    }
}
