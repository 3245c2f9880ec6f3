/*
 * Reacts to network broadcasts by classifying the current connection and handing it, with the
 * Wi-Fi SSID, to the app's state machine on a background thread. Nothing happens without a valid
 * subscription. Scan-result broadcasts are acted on only when the scan list could be read.
 */
package com.core.androidclient.util.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.core.androidclient.MyApplication;
import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.Constants;
import com.core.androidclient.util.state_machine.IStateMachine;

public class NetworkStateReceiver extends BroadcastReceiver {

    private final String LOG_TAG = getClass().getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        if(Constants.DEBUG) Log.d(LOG_TAG, "onReceive, action: " + intent.getAction());

        if (!ConfigHelper.isValidSubscription(context))
            return;

        // Reading the scan results here also copies them into the WifiInfo singleton, which the
        // later security check matches against.
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            if (!isWifiScanResultsAvailable(context))
                return;
        }
        // goAsync keeps the broadcast alive past onReceive so the work can run off the main
        // thread; pr.finish() must run once the work is done.
        final PendingResult pr = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                IStateMachine stateMachine = MyApplication.getComponentLoader(context).getStateMachine();
                stateMachine.processNetworkChange(InfoUtil.getNetworkType(context),
                        WifiInfo.getInstance(context).getSSID());

                pr.finish();
            }
        }).start();

    }

    private boolean isWifiScanResultsAvailable(Context context) {
        return WifiInfo.getInstance(context).refreshWifiScanResults();
    }


    /**
     * Checks if device is connected to any data network supported by Android
     */
    public static boolean isInternetConnectionAvailable(Context context) {
        // Same test as InfoUtil.isDataConnected: any connected active network, regardless of type.
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }
}
