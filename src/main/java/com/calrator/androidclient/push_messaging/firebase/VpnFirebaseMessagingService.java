/*
 * Handles incoming push messages by copying the message's data payload into Intent extras and
 * asking PushMessageHandler whether it is a backend message. When it is, nothing more happens
 * here. Otherwise, including when there is no data payload, profile data is refreshed and the
 * notification's title and body are shown.
 */
package com.calrator.androidclient.push_messaging.firebase;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import unnamed.CoreApplication;
import unnamed.Logger2;
import unnamed.Preconditions;
import com.calrator.androidclient.push_messaging.PushMessageHandler;

public final class VpnFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Returns null for an empty data map, so the caller can skip the backend check. Otherwise each
     * key and value becomes a String extra on a fresh Intent with no action or component.
     */
    private Intent createIntentFromData(RemoteMessage message) {
        Preconditions.checkNotNullExpressionValue(message.getData(), "getData(...)");
        if (!message.getData().isEmpty()) {
            Intent intent = new Intent();
            for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            return intent;
        } else {
            return null;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent data;
        Preconditions.checkNotNullParameter(remoteMessage, "remoteMessage");
        final PushMessageHandler handler = new PushMessageHandler(CoreApplication.instance);
        Logger2.debug(VpnFirebaseMessagingService.class, "Received message: " + remoteMessage);
        data = createIntentFromData(remoteMessage);
        // With no data payload, data is null and the message always takes the profile update and
        // display path.
        if (data != null && handler.isBackendMessage(data)) {
            return;
        }
        Logger2.warn(VpnFirebaseMessagingService.class, "Message was not from backend - just update profile data and display it");
        handler.updateProfileData(CoreApplication.instance);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String body = null;
        // A message without a notification part leaves both title and body null, and showMessage
        // is still called with those nulls.
        String title = notification != null ? notification.getTitle() : null;
        if (notification != null) {
            body = notification.getBody();
        }
        handler.showMessage(null, title, body);
    }
}
