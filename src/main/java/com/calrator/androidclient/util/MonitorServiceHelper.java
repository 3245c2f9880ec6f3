/*
 * Decides whether the Wi-Fi monitoring service should run, based on the encryption preferences,
 * the saved subscription expiry and whether the service is already running. Starting needs VPN
 * permission to have been granted already. Stopping is done through the state machine as a user
 * action.
 */
package com.calrator.androidclient.util;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.info.InfoUtil;
import com.calrator.androidclient.services.WifiMonitorService;
import com.calrator.androidclient.util.state_machine.IVPNStateMachine;

public class MonitorServiceHelper {

    public MonitorServiceHelper() {
    }

    /**
     * Auto-start service that monitoring new Wifi network
     *
     * @param context
     * @return true if possible to start service, possible false only if we don't have permissions to start vpn
     */
    public boolean autoStartMonitorService(Context context){
        VPNShieldConfig config = VPNShieldConfig.getInstance(context);
        boolean shouldWeEncryptSomething =
            config.isEncryptMobile()
            || config.isEncryptSecureWifi()
            || config.isEncryptInsecureWifi()
            || config.isEncryptAll();

        boolean isMonitorServiceRunning = isMonitorServiceRunning(context);

        // The stored expiry is in seconds and is converted to milliseconds to compare with the
        // clock; for example, 1700000000 becomes 1700000000000.
        long subscribeValidTo = ConfigHelper.readSubscriptionValidTo(context) * 1000L;
        boolean isSubscriptionValid = subscribeValidTo >= System.currentTimeMillis();

        boolean startResult = true;
        // A start needs all three conditions. A stop happens only when nothing is set to encrypt,
        // so an expired subscription does not stop a service that is running.
        if (shouldWeEncryptSomething && isSubscriptionValid && !isMonitorServiceRunning) {
            startResult = startMonitorService(context);
        } else if (!shouldWeEncryptSomething && isMonitorServiceRunning) {
            stopMonitorService(context);
        }
        // Stays true when no start was attempted, so false means only that VPN permission is
        // missing.
        return startResult;
    }

    public void stopMonitorService(Context context) {
        // The stop is sent as a state-machine user action, so the machine can move through its own
        // states.
        VpnShieldComponentLoader.getInstance(context).getStateMachine().processUserAction(IVPNStateMachine.UserAction.STOP_MONITOR_SERVICE);
    }

    public boolean isMonitorServiceRunning(Context context) {
        return InfoUtil.isServiceRunning(context, WifiMonitorService.class);
    }

    public boolean startMonitorService(Context context) {
     // If return value is null - user confirmed
        Intent prepareIntent = VpnService.prepare(context);
        // VpnService.prepare returns null once the user has granted VPN permission for this app.
        if (prepareIntent == null) {
            Intent serviceIntent = new Intent(context, WifiMonitorService.class);
            if (!isMonitorServiceRunning(context)) {
                context.startService(serviceIntent);
            }
        } else {
            // user has not confirmed starting the VPN
            return false;
        }
        return true;
    }
}
