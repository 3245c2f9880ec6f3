/*
 * Background worker for GCM intents passed on by GcmBroadcastReceiver. It asks
 * GoogleCloudMessaging for the intent's type. Regular messages go to PushMessageHandler, while
 * send errors and deleted notices are only logged in debug builds. After every intent, with or
 * without extras, it releases the wake lock the receiver took, so the device may sleep again.
 */
package com.calrator.androidclient.push_messaging;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.calrator.androidclient.util.Constants;

public class GcmIntentService extends IntentService
{

    private static final String TAG = GcmIntentService.class.getSimpleName();

    private final PushMessageHandler messageHandler = new PushMessageHandler();

    public GcmIntentService()
    {
        // The string given here is only the worker thread's name for IntentService.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // An intent without extras skips the handling but still reaches the wake lock release
        // below.
        if (!extras.isEmpty())
        {
            switch (messageType)
            {
                case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
                {
                    if (Constants.DEBUG)
                        Log.i(TAG, "Received GCM message: " + extras.toString());
                    messageHandler.handleMessage(this, intent);
                }
                break;

                case GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR:
                {
                    if (Constants.DEBUG)
                        Log.e(TAG, "Received GCM error: " + extras.toString());
                }
                break;

                case GoogleCloudMessaging.MESSAGE_TYPE_DELETED:
                {
                    if (Constants.DEBUG)
                        Log.i(TAG, "Received GCM deleted message: " + extras.toString());
                }
                break;
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
