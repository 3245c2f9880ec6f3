/*
 * Defines the entity for one row of the MESSAGE table, read and written by MessageDao. Text and
 * title are kept Base64-encoded and decoded by getText and getTitle. The type is kept as a string
 * and parsed into MessageType on demand. Static helpers map numeric codes 100 to 500 to localized
 * body and title strings, and map type names to notification icon drawables.
 */
package com.calrator.androidclient.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.calrator.androidclient.R;

import java.util.Date;

/**
 * The fields mirror the MESSAGE columns, with message_id as the primary key. The boxed Boolean
 * lets a NULL column stay null instead of becoming false.
 */
public class Message {
    private String message_text;
    private String message_title;
    private String message_id;
    private String message_link;
    private String message_type;
    private Date message_date;
    private Boolean message_is_read;

    public Message() {
    }

    public Message(String message_id) {
        this.message_id = message_id;
    }

    public Message(String message_text, String message_title,
            String message_id, String message_link, String message_type,
            Date message_date, Boolean message_is_read) {
        this.message_text = message_text;
        this.message_title = message_title;
        this.message_id = message_id;
        this.message_link = message_link;
        this.message_type = message_type;
        this.message_date = message_date;
        this.message_is_read = message_is_read;
    }

    public String getMessage_text() {
        return this.message_text;
    }

    public void setMessage_text(String message_text) {
        this.message_text = message_text;
    }

    public String getMessage_title() {
        return this.message_title;
    }

    public void setMessage_title(String message_title) {
        this.message_title = message_title;
    }

    public String getMessage_id() {
        return this.message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getMessage_link() {
        return this.message_link;
    }

    public void setMessage_link(String message_link) {
        this.message_link = message_link;
    }

    public String getMessage_type() {
        return this.message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public Date getMessage_date() {
        return this.message_date;
    }

    public void setMessage_date(Date message_date) {
        this.message_date = message_date;
    }

    public Boolean getMessage_is_read() {
        return this.message_is_read;
    }

    public void setMessage_is_read(Boolean message_is_read) {
        this.message_is_read = message_is_read;
    }

    /**
     * valueOf is case-sensitive, so a stored message_type must spell a constant exactly; for
     * example, "Info" matches nothing.
     */
    public enum MessageType {
        info,
        warning,
        error,
        silent_push
    }

    public interface onMessagesUpdatedListener {
        void onMessagesUpdated();
    }

    /**
     * A null type returns null without logging. An unrecognized string prints a stack trace and
     * also returns null.
     */
    public MessageType getMessageType() {
        if (message_type == null) {
            return null;
        }
        MessageType result;
        try {
            result = MessageType.valueOf(message_type);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
    /**
     * A null or empty field returns "". Otherwise the Base64 bytes are decoded and turned into a
     * String with the platform default charset. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException, which is not caught here.
     */
    public String getText() {
        return TextUtils.isEmpty(message_text) ? "" : new String(Base64.decode(message_text, Base64.DEFAULT));
    }

    public String getTitle() {
        return TextUtils.isEmpty(message_title) ? "" : new String(Base64.decode(message_title, Base64.DEFAULT));
    }

    public int getIconResId() {
        return getIconResId(message_type);
    }

    /**
     * silent_push has no case and gives 0. A null type makes valueOf throw NullPointerException
     * and an unknown one IllegalArgumentException; both are caught, so the method returns 0 in
     * those cases too.
     */
    public static int getIconResId(String message_type) {
        int result = 0;
        try {
            MessageType messageType = MessageType.valueOf(message_type);
            switch (messageType) {
                case error:
                    result = R.drawable.ic_notification_error;
                    break;
                case warning:
                    result = R.drawable.ic_notification_warning;
                    break;
                case info:
                    result = R.drawable.ic_notification_info;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only the exact codes 100, 200, 300, 400 and 500 map to resources. Any other code returns
     * defaultValue, which may be null; for example, code 250 returns defaultValue.
     */
    public static String getLocalizedText(Context context, int code, String defaultValue) {
        String result;
        switch (code) {
            case 100:
                result = context.getString(R.string.msg_body_100);
                break;
            case 200:
                result = context.getString(R.string.msg_body_200);
                break;
            case 300:
                result = context.getString(R.string.msg_body_300);
                break;
            case 400:
                result = context.getString(R.string.msg_body_400);
                break;
            case 500:
                result = context.getString(R.string.msg_body_500);
                break;
            default:
                result = defaultValue;
        }
        return result;
    }

    /**
     * Unlike getLocalizedText, an unknown code falls back to the app name rather than to a value
     * chosen by the caller.
     */
    public static String getLocalizedTitle(Context context, int code) {
        String result;
        switch (code) {
            case 100:
                result = context.getString(R.string.msg_title_100);
                break;
            case 200:
                result = context.getString(R.string.msg_title_200);
                break;
            case 300:
                result = context.getString(R.string.msg_title_300);
                break;
            case 400:
                result = context.getString(R.string.msg_title_400);
                break;
            case 500:
                result = context.getString(R.string.msg_title_500);
                break;
            default:
                result = context.getString(R.string.app_name);
                break;
        }
        return result;
    }
}
