/*
 * Gives the system's VPN settings a PendingIntent that opens the app's main screen, whose intent
 * comes from the event bus.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.core.IVpnConfigureIntentFactory;

/**
 * The intent the system's VPN settings open for the OpenVPN tunnel: the app's main screen.
 */
public final class VpnConfigureIntentFactory implements IVpnConfigureIntentFactory {
    public static final VpnConfigureIntentFactory INSTANCE = new VpnConfigureIntentFactory();

    private VpnConfigureIntentFactory() {
    }

    @Override
    public PendingIntent createConfigureIntent(Context context) {
        Intent intent = EventBus.getDefault().getMainActivityIntent(context);
        // The intent is started from outside an activity, which needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras; FLAG_IMMUTABLE stops the receiver from altering it.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
