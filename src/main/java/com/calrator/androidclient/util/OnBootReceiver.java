/*
 * Starts the app's main activity once the device finishes booting, but only when the status
 * setting is enabled and a non-empty session token is stored; other broadcast actions are ignored.
 */
package com.calrator.androidclient.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import javax.inject.Inject;

import com.calrator.androidclient.BaseApplication;
import unnamed.BuildFlags;
import unnamed.EventBus;
import unnamed.Logger2;

public class OnBootReceiver extends BroadcastReceiver {
    @Inject AppSettings settings;
    @Inject AppSettings.LoginPrefs profile;
    @Inject EventBus eventBus;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ((BaseApplication) context.getApplicationContext())
                    .getAppComponent()
                    .inject(OnBootReceiver.this);
            if (BuildFlags.debug) {
                Logger2.d(getClass(), "action boot completed");
            }
            if (settings.isStatusEnabled() && !TextUtils.isEmpty(profile.getSessionToken())) {
                Intent intent2 = eventBus.getMainActivityIntent(context);
                // NEW_TASK is required because a receiver's context is not an activity.
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }
        }
    }
}
