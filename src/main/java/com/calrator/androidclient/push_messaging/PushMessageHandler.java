/*
 * Turns backend push payloads into app actions and system notifications. handleMessage acts only
 * on a payload with a non-empty type. It starts a profile refresh and syncs stored messages, and
 * unless the type is the silent push, it shows a notification whose text, title and tap target
 * depend on an optional numeric code. isBackendMessage and showMessage read mContext, which the
 * context constructor sets and each handleMessage call replaces with the caller's application
 * context.
 */
package com.calrator.androidclient.push_messaging;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.core.androidclient.services.notification.INotificationHelper;
import com.calrator.androidclient.R;
import com.calrator.androidclient.activities.FeedbackActivity;
import com.calrator.androidclient.activities.MainActivity;
import com.calrator.androidclient.activities.MessagesActivity;
import com.calrator.androidclient.dao.Message;
import com.calrator.androidclient.net.GetProfileTask;
import com.calrator.androidclient.net.messages.MessagesManager;
import com.calrator.androidclient.util.VpnShieldComponentLoader;

public class PushMessageHandler
{

    /**
     * Keys of the push payload extras: the type selects the handling, message is the fallback
     * text, and code is a number in string form.
     */
    public static final String PUSH_EXTRA_TYPE = "type";
    public static final String PUSH_EXTRA_MESSAGE = "message";
    public static final String PUSH_EXTRA_MESSAGE_CODE = "code";

    /**
     * Application context used for notifications; it stays null after the no-argument constructor
     * until handleMessage sets it.
     */
    private Context mContext;

    public PushMessageHandler()
    {
    }

    /** For the calls below, which use this context. */
    public PushMessageHandler(@NonNull Context context)
    {
        mContext = context.getApplicationContext();
    }

    /**
     * A payload with a type comes from the backend: it is handled here (profile refresh, message
     * sync, notification) and true is returned. Any other payload is left to the caller.
     */
    public boolean isBackendMessage(@NonNull Intent data)
    {
        if (TextUtils.isEmpty(data.getStringExtra(PUSH_EXTRA_TYPE)))
        {
            return false;
        }
        handleMessage(mContext, data);
        return true;
    }

    public void updateProfileData(@NonNull Context context)
    {
        new GetProfileTask(context.getApplicationContext(), null).execute();
    }

    /** Shows a push that did not come from the backend; a tap opens the message list. */
    public void showMessage(String pushType, String title, String message)
    {
        showNotification(pushType, TextUtils.isEmpty(title) ? mContext.getString(R.string.messages_notification_title) : title,
                message, new Intent(mContext, MessagesActivity.class));
    }

    /**
     * Handle message and show system notification
     */
    public synchronized void handleMessage(@NonNull Context context, @NonNull Intent messageIntent)
    {
        mContext = context.getApplicationContext();
        final String type = messageIntent.getStringExtra(PUSH_EXTRA_TYPE);
        if (!TextUtils.isEmpty(type))
        {
            // The profile refresh and the message sync run for every typed payload, silent ones
            // included, and syncMessages blocks here until the server answers.
            new GetProfileTask(mContext, null).execute();
            MessagesManager.getInstance().syncMessages(mContext);

            // Only a type equal to the silent_push name suppresses the notification; any other
            // non-empty type shows one.
            boolean isPush = !type.equals(Message.MessageType.silent_push.name());
            if (isPush)
            {
                String message = messageIntent.getStringExtra(PUSH_EXTRA_MESSAGE);
                String title = context.getString(R.string.messages_notification_title);

                // Stays 0 when the code is missing or not a number, so the raw message, the
                // default title and the message list are used.
                int msgCode = 0;

                try
                {
                    msgCode = Integer.valueOf(messageIntent.getStringExtra(PUSH_EXTRA_MESSAGE_CODE));
                    message = Message.getLocalizedText(mContext, msgCode, message);
                    title = Message.getLocalizedTitle(mContext, msgCode);
                }

                catch (Exception e)
                {
                    e.printStackTrace();
                }

                Intent notificationAction;

                // Example: code "300" opens FeedbackActivity, "0" or a failed parse opens
                // MessagesActivity, and any other number, such as 42, opens MainActivity.
                switch (msgCode)
                {
                    case 300:
                        notificationAction = new Intent(mContext, FeedbackActivity.class);
                        break;

                    case 0:
                        notificationAction = new Intent(mContext, MessagesActivity.class);
                        break;

                    default:
                        notificationAction = new Intent(mContext, MainActivity.class);
                }

                showNotification(type, title, message, notificationAction);
            }
        }
    }

    // ------------- notification

    private void showNotification(String pushType, String title, String message, Intent clickAction)
    {
        // SINGLE_TOP with CLEAR_TOP reuses a running instance of the target activity and closes
        // the activities above it instead of stacking a new copy.
        clickAction.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, clickAction, PendingIntent.FLAG_IMMUTABLE);

        int iconId = Message.getIconResId(pushType);
        // A zero id is treated as no icon for this push type, so the default notification icon is
        // used.
        if (iconId == 0)
        {
            iconId = R.drawable.ic_notification;
        }

        // Auto-cancel removes the notification once it is tapped, and only-alert-once keeps an
        // update to a notification that is still shown from alerting again.
        Notification notification = new NotificationCompat.Builder(mContext)
                .setTicker(message)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(iconId)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(getNotificationDefaults())
                .setContentIntent(contentIntent)
                .build();

        VpnShieldComponentLoader.getInstance(mContext).getNotificationHelper()
                        .showNotification(notification, INotificationHelper.Category.MESSAGES);
    }

    private int getNotificationDefaults()
    {
        // Lights and sound are the default; in silent or vibrate ringer mode the sound is dropped
        // and only the lights remain, while normal mode keeps both.
        int defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        switch (am.getRingerMode())
        {
            case AudioManager.RINGER_MODE_SILENT:
            {
                defaults = Notification.DEFAULT_LIGHTS;
            }
            break;

            case AudioManager.RINGER_MODE_VIBRATE:
            {
                defaults = Notification.DEFAULT_LIGHTS;
            }
            break;
        }

        return defaults;
    }

}
