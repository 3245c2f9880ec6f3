package unnamed;

import android.content.Context;

/**
 * Gives the component the notification parts: the {@link NotificationHelper} and the VPN state
 * store it asks before showing a status.
 */
public class TicketModule {

    VpnStateStore providePushHelper(Context context) {
        return new VpnStateStore(context);
    }

    NotificationHelper provideNotificationHelper(Context context) {
        return new NotificationHelper(context);
    }
}
