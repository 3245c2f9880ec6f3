// Stand-in for Google Cloud Messaging (com.google.android.gms:play-services-gcm), which no registry here
// serves. There is no GCM server: register returns a token made on the device (random, kept in the app's
// preferences until unregister), and getMessageType reads the received intent as the library does.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFS = "gcm_stand_in";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The device's token: made on first call, the same on later calls until unregister. */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String token = prefs().getString(KEY_TOKEN, null);
        if (token == null) {
            token = "stand-in-gcm-" + UUID.randomUUID();
            prefs().edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    public synchronized void unregister() throws IOException {
        prefs().edit().remove(KEY_TOKEN).apply();
    }

    /** Null for an intent that is not a received GCM message; else its "message_type", by default MESSAGE_TYPE_MESSAGE. */
    public String getMessageType(Intent intent) {
        if (intent == null || !RECEIVE_ACTION.equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
