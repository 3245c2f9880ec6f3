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

import com.core.androidclient.util.VpnControlReceiver;
import com.calrator.androidclient.BaseApplication;

public class NotificationHelper {

    MainIntentProvider mainIntentProvider;

    VpnState vpnState;

    private fr0 notifier;

    private PendingIntent mainPendingIntent;
    private PendingIntent connectPendingIntent;
    private PendingIntent disconnectPendingIntent;

    private Context context;

    /**
     * Injection must run before initPendingIntents, because that method reads mainIntentProvider.
     */
    public NotificationHelper(final Context context) {
        this.context = context;
        ((BaseApplication) context.getApplicationContext()).getAppComponent().inject(this);

        initNotifier();
        initPendingIntents();
        createChannel();
    }

    private Notification buildNotification(ar0.e builder, String title, String message, String country,
                                           NotificationType type) {
        builder.j(title);
        builder.i(message);
        builder.z(country);
        builder.v(true);

        builder.h(mainPendingIntent);
        // MAIN_SERVICE gets a connect action and every other type gets disconnect. The open action
        // is always added after it.
        if (type == NotificationType.MAIN_SERVICE) {
            builder.a(0, context.getString(Strings.action_connect), connectPendingIntent);
        } else {
            builder.a(0, context.getString(Strings.action_disconnect), disconnectPendingIntent);
        }
        builder.a(0, context.getString(Strings.action_open), mainPendingIntent);

        builder.t(1);

        Notification notification = builder.b();
        hideRightIcon(notification);
        return notification;

    }

    private void initNotifier() {
        if (notifier == null) {
            notifier = fr0.f(context);
        }
    }

    private void initPendingIntents() {
        // Each intent is created once per helper. FLAG_UPDATE_CURRENT replaces the extras of an
        // existing matching PendingIntent.
        if (mainPendingIntent == null) {
            Intent intent = mainIntentProvider.createIntent(context);
            intent.putExtra("started_from_notification", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // All three use request code 1. They stay distinct because this one is an activity and
            // the other two are broadcasts with different actions.
            mainPendingIntent = PendingIntent.getActivity(context, 1, intent, withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        }
        if (connectPendingIntent == null) {
            Intent intent = new Intent("com.core.androidclient.util.VpnControlReceiver.ACTION_CONNECT_VPN");
            intent.setClass(context, VpnControlReceiver.class);
            connectPendingIntent = PendingIntent.getBroadcast(context, 1, intent, withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        }
        if (disconnectPendingIntent == null) {
            Intent intent = new Intent("com.core.androidclient.util.VpnControlReceiver.ACTION_DISCONNECT_VPN");
            intent.setClass(context, VpnControlReceiver.class);
            disconnectPendingIntent = PendingIntent.getBroadcast(context, 1, intent, withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    private ar0.e createBuilder(String title, String message, String country, NotificationType type) {
        // The channel id must match the one registered in createChannel, or the notification has
        // no channel on API 26 and above.
        return new ar0.e(context, "example-channel-android")
                .z(country)
                .j(title)
                .i(message)
                .w(getIconRes(type))
                .n(BitmapFactory.decodeResource(context.getResources(), Drawables.large_icon))
                .s(true)
                .C(System.currentTimeMillis());
    }

    /**
     * Compares the permission check result against PERMISSION_GRANTED.
     */
    public static boolean canPostNotifications(Context context) {
        return tn.a(
                context,
                android.Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("DiscouragedApi")
    private void hideRightIcon(Notification notification) {
        // Only applies below API 24. On newer versions the notification is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            final int rightIconId = context.getResources().getIdentifier("right_icon", "id", R.class.getPackage().getName());

            // getIdentifier returns 0 when the id is not found, so nothing is hidden in that case.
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
     * Posts without checking canPostNotifications; postNotification does check it.
     */
    private Notification showNotification(String title, String message, String country, NotificationType type, boolean ongoing) {
        ar0.e builder = createBuilder(title, message, country, type);
        Notification notification = buildNotification(builder.r(ongoing), title, message, country, type);
        notifier.h(type.notificationId, notification);
        hideRightIcon(notification);
        return notification;
    }

    public void cancelAll() {
        notifier.d();
    }

    /**
     * Channels exist only from API 26. This runs on every construction with the same id and
     * importance.
     */
    public void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    "example-channel-android",
                    context.getString(Strings.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            fr0 notificationManager = fr0.f(context);
            notificationManager.e(notificationChannel);
        }
    }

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

    @TargetApi(23)
    public int withImmutableFlag(int flags) {
        // FLAG_IMMUTABLE exists only from API 23. On older versions the flags are returned
        // unchanged, e.g. FLAG_UPDATE_CURRENT stays as it is.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    public void cancelNotification(NotificationType type) {
        notifier.b(type.notificationId);
    }

    public void postNotification(Notification notification, NotificationType type) {
        // Without the permission, the notification is dropped and only logged.
        if (canPostNotifications(context)) {
            notifier.h(type.notificationId, notification);
        } else {
            Logger2.log(getClass(), "Can't show the notification. Permission isn't granted");
        }
    }

    /**
     * Returns null while the VPN state is inactive, so callers must handle null.
     */
    public synchronized Notification showVpnStatus(String title, String message, String country, NotificationType type) {
        if (!vpnState.isActive()) {
            return null;
        }

        // Both service-type notifications are cancelled first, so at most one of MAIN_SERVICE and
        // OPEN_VPN is shown.
        if (type == NotificationType.OPEN_VPN || type == NotificationType.MAIN_SERVICE) {
            cancelNotification(NotificationType.MAIN_SERVICE);
            cancelNotification(NotificationType.OPEN_VPN);
        }
        return showNotification(title, message, country, type, true);
    }

    public void showSimpleNotification(String message, NotificationType type) {
        Notification notification = new ar0.e(context, "example-channel-android")
                .z(message)
                .s(false)
                .w(getIconRes(type))
                .b();

        hideRightIcon(notification);
        notifier.h(type.notificationId, notification);
        notifier.b(type.notificationId);
    }

}
