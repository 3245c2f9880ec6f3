/*
 * Builds and posts the app's VPN notifications on a single channel. The constructor injects
 * mainIntentProvider and vpnState, then sets up the notifier, three PendingIntents (open the main
 * activity, broadcast connect, broadcast disconnect) and the channel. showVpnStatus posts ongoing
 * status notifications through createBuilder, buildNotification and notify.
 * showDisconnectedNotification builds an auto-cancelling one and posts it through the permission
 * check in postNotification. Each notification is keyed by its type's notificationId, so posting
 * the same type replaces the earlier one.
 */
package unnamed;

import android.R;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.core.androidclient.util.VpnControlReceiver;
import com.calrator.androidclient.BaseApplication;

public class NotificationHelper {

    /**
     * Injected in the constructor; supplies the main-activity intent behind mainPendingIntent.
     */
    EventBus mainIntentProvider;

    /**
     * Injected in the constructor; showVpnStatus posts nothing while it reports inactive.
     */
    VpnStateStore vpnState;

    private NotificationManagerCompat notifier;

    private PendingIntent mainPendingIntent;
    private PendingIntent connectPendingIntent;
    private PendingIntent disconnectPendingIntent;

    private Context context;

    public NotificationHelper(final Context context) {
        this.context = context;
        ((BaseApplication) context.getApplicationContext()).getAppComponent().inject(this);

        // Injection must run before this: initPendingIntents reads mainIntentProvider, which is
        // null until then.
        initNotifier();
        initPendingIntents();
        createChannel();
    }

    /**
     * Sets title, text and ticker again on a builder from createBuilder and adds actions.
     * MAIN_SERVICE gets Connect and every other type gets Disconnect, then Open is added in all
     * cases. A tap on the body opens the main activity.
     */
    private Notification buildNotification(NotificationCompat.Builder builder, String title, String message, String country,
                                           NotificationType type) {
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setTicker(country);
        builder.setShowWhen(true);

        builder.setContentIntent(mainPendingIntent);
        if (type == NotificationType.MAIN_SERVICE) {
            builder.addAction(0, context.getString(Strings.action_connect), connectPendingIntent);
        } else {
            builder.addAction(0, context.getString(Strings.action_disconnect), disconnectPendingIntent);
        }
        builder.addAction(0, context.getString(Strings.action_open), mainPendingIntent);

        // A value of 1 is NotificationCompat.PRIORITY_HIGH.
        builder.setPriority(1);

        Notification notification = builder.build();
        hideRightIcon(notification);
        return notification;

    }

    private void initNotifier() {
        if (notifier == null) {
            notifier = NotificationManagerCompat.from(context);
        }
    }

    /**
     * The null checks build each intent once, so calling this again changes nothing.
     */
    private void initPendingIntents() {
        if (mainPendingIntent == null) {
            Intent intent = mainIntentProvider.getMainActivityIntent(context);
            // The extra marks a launch from a notification. NEW_TASK is needed to start an
            // activity from a non-activity context, and CLEAR_TOP reuses an existing instance by
            // clearing activities above it.
            intent.putExtra("started_from_notification", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainPendingIntent = PendingIntent.getActivity(context, 1, intent, withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        }
        if (connectPendingIntent == null) {
            Intent intent = new Intent("com.core.androidclient.util.VpnControlReceiver.ACTION_CONNECT_VPN");
            intent.setClass(context, VpnControlReceiver.class);
            // Connect and disconnect share request code 1 but remain distinct PendingIntents
            // because their actions differ. FLAG_UPDATE_CURRENT updates a matching existing one
            // instead of creating another.
            connectPendingIntent = PendingIntent.getBroadcast(context, 1, intent, withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        }
        if (disconnectPendingIntent == null) {
            Intent intent = new Intent("com.core.androidclient.util.VpnControlReceiver.ACTION_DISCONNECT_VPN");
            intent.setClass(context, VpnControlReceiver.class);
            disconnectPendingIntent = PendingIntent.getBroadcast(context, 1, intent, withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    private NotificationCompat.Builder createBuilder(String title, String message, String country, NotificationType type) {
        // The channel id matches the one createChannel registers; from Android O a notification on
        // an unregistered channel is not shown. setOnlyAlertOnce keeps re-posts under the same id
        // from sounding again.
        return new NotificationCompat.Builder(context, "example-channel-android")
                .setTicker(country)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(getIconRes(type))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), Drawables.large_icon))
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis());
    }

    /**
     * Only postNotification consults this; showVpnStatus and showSimpleNotification notify without
     * checking.
     */
    public static boolean canPostNotifications(Context context) {
        return ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("DiscouragedApi")
    private void hideRightIcon(Notification notification) {
        // Before Android N only: the framework's right_icon view id is looked up by name in the
        // android package and made invisible in each non-null remote view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            final int rightIconId = context.getResources().getIdentifier("right_icon", "id", R.class.getPackage().getName());

            // getIdentifier returns 0 when no such id exists, and then nothing is changed.
            if (rightIconId != 0) {
                if (notification.contentIntent != null) {
                    notification.contentView.setViewVisibility(rightIconId, View.INVISIBLE);
                }
                if (notification.headsUpContentView != null) {
                    notification.headsUpContentView.setViewVisibility(rightIconId, View.INVISIBLE);
                }
                if (notification.bigContentView != null) {
                    notification.bigContentView.setViewVisibility(rightIconId, View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Passing ongoing as true keeps the user from swiping the notification away.
     */
    private Notification showNotification(String title, String message, String country, NotificationType type, boolean ongoing) {
        NotificationCompat.Builder builder = createBuilder(title, message, country, type);
        Notification notification = buildNotification(builder.setOngoing(ongoing), title, message, country, type);
        // Posting under the type's id replaces any notification of that type already shown.
        notifier.notify(type.notificationId, notification);
        hideRightIcon(notification);
        return notification;
    }

    public void cancelAll() {
        notifier.cancelAll();
    }

    public void createChannel() {
        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    "example-channel-android",
                    context.getString(Strings.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * MAIN_SERVICE, OPEN_VPN and MESSAGES share one icon; every other type gets -1.
     */
    public int getIconRes(NotificationType type) {
        switch (type) {
            case MAIN_SERVICE:
            case OPEN_VPN:
            case MESSAGES:
                return Drawables.ic_notification;
            default:
                return -1;
        }
    }

    /**
     * FLAG_IMMUTABLE exists from API 23. For example, FLAG_UPDATE_CURRENT comes back as
     * FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE there, and unchanged on older versions.
     */
    @TargetApi(23)
    public int withImmutableFlag(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    public void cancelNotification(NotificationType type) {
        notifier.cancel(type.notificationId);
    }

    /**
     * When the permission is missing, the notification is logged and skipped rather than posted.
     */
    public void postNotification(Notification notification, NotificationType type) {
        if (canPostNotifications(context)) {
            notifier.notify(type.notificationId, notification);
        } else {
            Logger2.log(getClass(), "Can't show the notification. Permission isn't granted");
        }
    }

    /**
     * Synchronized, so concurrent status updates cancel and repost one at a time. Returns null
     * without posting while the VPN is inactive.
     */
    public synchronized Notification showVpnStatus(String title, String message, String country, NotificationType type) {
        if (!vpnState.isActive()) {
            return null;
        }

        // Both status ids are cleared before either is posted, so switching between MAIN_SERVICE
        // and OPEN_VPN never leaves two status notifications showing.
        if (type == NotificationType.OPEN_VPN || type == NotificationType.MAIN_SERVICE) {
            cancelNotification(NotificationType.MAIN_SERVICE);
            cancelNotification(NotificationType.OPEN_VPN);
        }
        return showNotification(title, message, country, type, true);
    }

    /**
     * Tells the user the VPN connection dropped without being asked to. It replaces the status
     * notification, opens the app when tapped and goes away then. It offers Connect only when
     * canReconnect is set (not, e.g., after the server refused the credentials).
     */
    public void showDisconnectedNotification(boolean canReconnect) {
        final String status = context.getString(Strings.STATUS_DISCONNECTED);
        final String title = context.getString(com.calrator.androidclient.R.string.notification_title, status);
        // The title doubles as the ticker. Unlike showVpnStatus, this skips the vpnState check, is
        // not ongoing and goes through postNotification's permission check.
        final NotificationCompat.Builder builder = createBuilder(title, status, title, NotificationType.OPEN_VPN)
                .setContentIntent(mainPendingIntent)
                .setAutoCancel(true);
        if (canReconnect) {
            builder.addAction(0, context.getString(Strings.action_connect), connectPendingIntent);
        }
        final Notification notification = builder.build();
        hideRightIcon(notification);
        postNotification(notification, NotificationType.OPEN_VPN);
    }

    public void showSimpleNotification(String message, NotificationType type) {
        // No title or text is set here, only the ticker and icon.
        Notification notification = new NotificationCompat.Builder(context, "example-channel-android")
                .setTicker(message)
                .setOnlyAlertOnce(false)
                .setSmallIcon(getIconRes(type))
                .build();

        hideRightIcon(notification);
        // The notification is cancelled right after being posted under the type's id, which also
        // removes any earlier notification of that type.
        notifier.notify(type.notificationId, notification);
        notifier.cancel(type.notificationId);
    }

}
