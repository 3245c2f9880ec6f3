/*
 * Static setters that fill two fields of a NotificationHelper, one field per method; each assigns
 * the given object directly, with no null check.
 */
package unnamed;

public abstract class ActivityMembersInjector implements MembersInjector {

    public static void injectFirstHandler(final NotificationHelper notificationHelper, final EventBus eventBus) {

        notificationHelper.mainIntentProvider = eventBus;
    }

    public static void injectSecondHandler(final NotificationHelper notificationHelper, final VpnStateStore vpnStateStore) {

        notificationHelper.vpnState = vpnStateStore;
    }
}
