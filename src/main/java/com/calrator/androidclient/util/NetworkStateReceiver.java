/*
 * Broadcast receiver that injects its dependencies, then passes the network change to the shared
 * NetworkChangeHandler, but only when ads are off or the subscription is valid; with ads on and no
 * valid subscription, the broadcast is ignored.
 */
package com.calrator.androidclient.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrator.androidclient.BaseApplication;

import unnamed.NetworkChangeHandler;
import unnamed.VpnPrefs;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        inject(context);
        if(!VpnPrefs.isAdsEnabled(context) || VpnPrefs.isSubscriptionValid(context)) {
            NetworkChangeHandler.Companion.getInstance().onNetworkChanged(context);
        }
    }

    private void inject(Context context) {
        ((BaseApplication)context.getApplicationContext()).getAppComponent().inject(this);
    }
}
