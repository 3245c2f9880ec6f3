/*
 * Started service that shows a VPN status notification in the foreground while the status setting
 * is enabled and the VPN is not connected. On each start it registers a connectivity receiver and
 * a receiver for two broadcast actions: one re-shows the status and one drops the foreground
 * notification. On destroy it unregisters both receivers and, if the VPN is down, shows a
 * notification saying monitoring stopped before leaving the foreground. Every notification uses
 * the single MAIN_SERVICE type.
 */
package com.calrator.androidclient.services;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.util.NetworkStateReceiver;

import unnamed.BaseService;
import unnamed.BuildFlags;
import unnamed.CoreApplication;
import unnamed.Logger2;
import unnamed.NotificationHelper;
import unnamed.NotificationType;
import unnamed.ServerListener;
import unnamed.Strings;
import unnamed.VpnState;

public class WifiMonitorService extends BaseService {

    private static final NotificationType serviceType = NotificationType.MAIN_SERVICE;

    /**
     * Package-private so WifiMonitorServiceInjector can assign it. It is filled during onCreate
     * and must be set before onStartCommand, the receivers or onDestroy use it.
     */
    NotificationHelper notificationHelper;

    private BroadcastReceiver networkStateReceiver;
    private BroadcastReceiver actionReceiver;

    /**
     * A missing ServerListener counts as not connected. Any state other than DISCONNECTED,
     * including in-between states, counts as connected.
     */
    private boolean isVpnConnected() {
        final ServerListener serverListener = ((CoreApplication) getApplicationContext()).getVpnComponent().getServerListener();
        return serverListener != null && serverListener.getStatus().getState() != VpnState.DISCONNECTED;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The injection that follows fills notificationHelper and must happen before the first
        // onStartCommand.
        super.onCreate();
        ((BaseApplication) getApplicationContext()).getAppComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The finally block clears both fields either way.
        try {
            if (networkStateReceiver != null) unregisterReceiver(networkStateReceiver);
            if (actionReceiver != null) unregisterReceiver(actionReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            actionReceiver = null;
            networkStateReceiver = null;
        }

        // The stopped notice is only shown when the VPN is down, matching the condition under
        // which the status notification is shown.
        if (!isVpnConnected())
            notificationHelper.showSimpleNotification(getString(Strings.monitorStoppedMessage), serviceType);

        stopForegroundAndHide();
    }

    private void registerNetworkStateReceiver() {
        // This guard and the one in registerActionReceiver make repeated onStartCommand calls
        // register each receiver only once.
        if (networkStateReceiver != null) return;

        final IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        networkStateReceiver = new NetworkStateReceiver();
        registerReceiver(networkStateReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (BuildFlags.DEBUG)
            Logger2.debug(this.getClass(), "onStartCommand");

        // Every start re-registers receivers as needed and re-checks whether the foreground status
        // should be shown.
        registerActionReceiver();
        registerNetworkStateReceiver();

        if (shouldStartForeground()) {
            startForegroundWithMessage(getString(Strings.monitorStartedMessage));
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void registerActionReceiver() {
        if (actionReceiver != null) return;

        final IntentFilter intentFilter = new IntentFilter("com.core.androidclient.services.ACTION_SHOW_NOTIFICATION_NO_VPN");
        intentFilter.addAction("com.core.androidclient.services.ACTION_STOP_FOREGROUND");

        actionReceiver = new ActionReceiver();

        // From API 33 a registration flag is available; RECEIVER_EXPORTED lets broadcasts from
        // other apps reach this receiver. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(actionReceiver, intentFilter);
        }
    }

    /**
     * Non-static inner class, so a broadcast can call the service's foreground methods directly.
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BuildFlags.DEBUG)
                Logger2.debug(this.getClass(), "onReceive, action: " + intent.getAction());

            if ("com.core.androidclient.services.ACTION_SHOW_NOTIFICATION_NO_VPN".equals(intent.getAction())) {
                if (shouldStartForeground()) {
                    // Passes a null message, unlike onStartCommand, which passes the started text.
                    startForegroundWithMessage(null);
                }
            } else if ("com.core.androidclient.services.ACTION_STOP_FOREGROUND".equals(intent.getAction())) {
                stopForegroundAndHide();
            }

        }
    }

    /**
     * Both conditions must hold: the status setting is enabled and isVpnConnected reports false.
     */
    private boolean shouldStartForeground() {
        Logger2.debug(this.getClass(), "should start foreground is" + preferences.isStatusEnabled());
        return preferences.isStatusEnabled()
                && !isVpnConnected();
    }

    private void startForegroundWithMessage(String message) {
        final Notification notification = notificationHelper.showVpnStatus(getString(Strings.monitorNotificationTitle), getString(Strings.monitorNotificationText), message, serviceType);
        // Every notification this service shows uses the single serviceType, so they share one id.
        // Signed out, the helper shows no status, and startForeground refuses a null notification.
        if (notification != null) startForeground(serviceType.notificationId, notification);
    }

    /**
     * stopForeground(true) drops the foreground state and removes its notification.
     * cancelNotification then clears any notification of serviceType shown by the helper.
     */
    private void stopForegroundAndHide() {
        stopForeground(true);
        notificationHelper.cancelNotification(serviceType);
    }
}
