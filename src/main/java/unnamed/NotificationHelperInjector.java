/*
 * Field setters for a NotificationHelper: one stores an EventBus in mainIntentProvider, the other
 * a VpnStateStore in vpnState; each writes its own field, so their order does not matter.
 */
package unnamed;

/**
 * Sets the injected fields of a {@link NotificationHelper}.
 */
public abstract class NotificationHelperInjector implements Injector {
    public static void injectNetworkService(NotificationHelper instance, EventBus mainIntentProvider) {
        instance.mainIntentProvider = mainIntentProvider;
    }

    public static void injectPushHelper(NotificationHelper instance, VpnStateStore vpnState) {
        instance.vpnState = vpnState;
    }
}
