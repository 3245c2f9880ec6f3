/*
 * Broadcast receiver that only logs the intent it receives, and only when Constants.DEBUG is set;
 * it changes no state and starts no work.
 */
package com.core.androidclient.util.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.core.androidclient.util.Constants;

public class WifiScanCompletedReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = WifiScanCompletedReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        if(Constants.DEBUG) Log.i(LOG_TAG, "intent: "+ intent.toString());

    }
}
