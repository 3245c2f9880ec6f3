package unnamed;

/**
 * Sets the injected field of a {@link CallbackRegistry}.
 */
public abstract class CallbackRegistryInjector implements Injector {
    public static void injectNotificationHelper(CallbackRegistry instance, NotificationHelper notificationHelper) {
        instance.notificationHelper = notificationHelper;
    }
}
