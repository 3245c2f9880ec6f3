/*
 * Drives the app's VPN connection lifecycle on top of the core StateMachine. User actions, service
 * callbacks and network changes each lead into processState, which moves mVPNConnectionState
 * between IDLE, CONNECTING and CONNECTED and writes a LogEvent for each transition. saveLogEvent
 * stores each event through the base class and forwards connection events to analytics.
 * processVpnState maps lower-level VPN states to notification text and broadcasts a status change.
 * The manual-connect, manual-disconnect and forced-disconnect flags, the connected time and the
 * stored Wi-Fi SSID are shared across these paths and decide whether automatic reconnects or drops
 * happen.
 */
package com.calrator.androidclient.util.state_machine;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.text.TextUtils;
import android.util.Log;

import com.core.androidclient.net.HttpRequestCallback;
import com.core.androidclient.services.notification.INotificationHelper;
import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.VpnServerInfo;
import com.core.androidclient.util.info.InfoUtil;
import com.core.androidclient.util.info.WifiInfo;
import com.core.androidclient.util.log.LogEvent;
import com.core.androidclient.util.state_machine.IStateMachine;
import com.core.androidclient.util.state_machine.StateMachine;
import com.calrator.androidclient.R;
import com.calrator.androidclient.activities.MainActivity;
import com.calrator.androidclient.net.GetProfileTask;
import com.calrator.androidclient.services.WifiMonitorService;
import com.calrator.androidclient.services.notification.VpnNotificationManager;
import com.calrator.androidclient.util.AnalyticsHelper;
import com.calrator.androidclient.util.Constants;
import com.calrator.androidclient.util.VPNShieldConfig;
import com.calrator.androidclient.util.VpnShieldComponentLoader;

import org.onepf.oms.appstore.googleUtils.Purchase;

public class VPNShieldStateMachine extends StateMachine implements IVPNStateMachine ,
        HttpRequestCallback {

    /**
     * True while the current session was started by the user; while it is set, network-driven
     * drops leave the VPN up. It is cleared when the machine returns to IDLE, on a disconnect and
     * on sign-out.
     */
    private boolean mManualConnect = false;

    /**
     * Set by a user disconnect and cleared on the next successful connect. While it is set,
     * service disconnects don't auto reconnect, and same-SSID network changes are ignored for an
     * hour after mManualDisconnectTime.
     */
    private boolean mManualDisconnect = false;
    /**
     * Set when the app drops the VPN itself because of network rules, so that a following service
     * disconnect does not try to reconnect. Cleared on connect and on sign-out.
     */
    private boolean mForceDisconnect = false;

    /**
     * Wall-clock ms of the last CONNECTING to CONNECTED transition, used to measure how long a
     * connection lasted when it drops.
     */
    private long mConnectedTime;
    private static final long FAILED_CONNECTION_INTERVAL = 180000; //3 min
    private static final long UNSTABLE_CONNECTION_INTERVAL = 60000; //1 min

    /**
     * Refreshed on every user disconnect request and on every network change that it suppresses,
     * so the one-hour window keeps sliding while the user stays on the same Wi-Fi.
     */
    private long mManualDisconnectTime;

    /**
     * SSID recorded on connect and on each Wi-Fi change; compared with incoming network ids to
     * tell a repeat event on the same Wi-Fi from a real network switch.
     */
    private String mStoredWifiSSID;

    /**
     * Runs the base-class instance check and returns itself typed as the interface, so calls can
     * be chained.
     */
    public synchronized IVPNStateMachine checkInstance(Context context) {
        super.checkInstance(context);
        return this;
    }

    public void refreshProfilesFromServer() {
        //trigger update profile list from server
        new GetProfileTask(mContext, this).execute();
    }

    public synchronized void processPurchaseEvent(EventType eventType, Purchase purchase, String sku,
                                                  String message) {
        String logMessage = null;
        if (purchase != null) {
            logMessage = purchase.getOriginalJson();
        }
        LogEvent logEvent = generateLogEvent(Reason.MANUAL, InfoUtil.getNetworkType(mContext),
                logMessage);
        logEvent.setEventType(eventType.name());
        // Purchase events reuse the connection fields: the connection name holds the Wi-Fi MAC,
        // the country holds the config login and the server holds the web login.
        logEvent.setConnectionName(InfoUtil.getWifiMAC(mContext));
        ConfigHelper config = ConfigHelper.getConfig(mContext);
        logEvent.setCountry(config.getLogin());
        logEvent.setServer(config.getWebLogin());
        // A null or empty message leaves the reason as generateLogEvent produced it.
        if (!TextUtils.isEmpty(message)) {
            logEvent.setReason(message);
        }
        saveLogEvent(logEvent);
    }

    @Override
    public void processPurchaseEvent(EventType eventType, Purchase purchase, String sku) {
        processPurchaseEvent(eventType, purchase, sku, null);
    }

    @Override
    public Notification processVpnState(VpnState vpnState) {

        // Ticker and message always use the same string resource for a given state.
        int ticker = 0;
        int message = 0;

        switch (vpnState) {

            case CONNECTING:
                message = ticker = R.string.start_vpn_title;
                // The saved server IP is cleared for CONNECTING, NO_NETWORK and DISCONNECTED, but
                // kept for CONNECTED and RECONNECTING.
                resetConnectedIpAddress();
                break;
            case CONNECTED:
                message = ticker = R.string.state_connected;
                break;
            case NO_NETWORK:
                message = ticker = R.string.state_nonetwork;
                resetConnectedIpAddress();
                break;
            case RECONNECTING:
                message = ticker = R.string.state_reconnecting;
                break;
            // DISCONNECTED still broadcasts the status change but builds no notification, so the
            // caller gets null.
            case DISCONNECTED:
                resetConnectedIpAddress();
                notifyStateChanged();
                return null;
            default:
                break;
        }
        notifyStateChanged();

        // Creates a new VpnNotificationManager on every call and hands the built notification back
        // to the caller.
        return new VpnNotificationManager(mContext).showNotification(mContext.getString(message), mContext.getString(ticker));
    }

    protected void notifyStateChanged() {
        Intent vpnChanged = new Intent("com.core.fragments.GeneralFragment.ACTION_STATUS_CHANGED");
        mContext.sendBroadcast(vpnChanged);
    }

    /**
     * Clears the stored IP address of the connected VPN server.
     */

    private void resetConnectedIpAddress() {
        ConfigHelper.saveConnectedServerIp(mContext, "");
    }

    @Override
    protected synchronized void processState(Action action, Reason reason) {
        if (Constants.DEBUG)
            Log.d(LOG_TAG, "processing Log state: "
                    + mVPNConnectionState + "\n Action: " + action + "\n Reason: " + reason);
        // Network type and VPN logs are read once, up front, and shared by whichever transition
        // below fires.
        NetworkType type = InfoUtil.getNetworkType(mContext);
        String vpnLogMessage = getVpnLogs();
        LogEvent logEvent;

        // Only these three states are handled; an action not matched below leaves the state
        // unchanged and writes no log event.
        switch (mVPNConnectionState) {

            case IDLE:
                // IDLE moves only on START_CONNECT; a DISCONNECT or CONNECTED arriving while idle
                // is ignored.
                if (action == Action.START_CONNECT) {
                    mVPNConnectionState = State.CONNECTING;
                    logEvent = generateLogEvent(reason, type, vpnLogMessage);
                    logEvent.setEventType(EventType.VPN_START_CONNECT.name());
                    saveLogEvent(logEvent);
                }
                break;
            case CONNECTING:
                // A repeated START_CONNECT while connecting is ignored. Any other action closes
                // the attempt, and its log event gets an end time, the current server and the
                // network type before being saved.
                if (action != Action.START_CONNECT) {
                    logEvent = generateLogEvent(reason, type, vpnLogMessage);
                    logEvent.setDateEnd(System.currentTimeMillis());
                    logEvent.setLogMessage(vpnLogMessage);
                    setCurrentServer(logEvent);
                    logEvent.setNetworkType(type.name());
                    if (action == Action.CONNECTED) {
                        // The connect time is kept both persistently and in mConnectedTime; the
                        // in-memory copy is what drop classification and drop duration read.
                        ConfigHelper.saveVpnConnectedTime(mContext, System.currentTimeMillis());
                        mVPNConnectionState = State.CONNECTED;
                        // A successful connect resets the profile-switch counter, so a later
                        // failure can cycle through the profiles again.
                        mProfileSwitchCount = 0;
                        mConnectedTime = System.currentTimeMillis();
                        mManualDisconnect = false;


                        // Records the SSID of the network the VPN came up on, so later change
                        // events on the same Wi-Fi are recognized.
                        mStoredWifiSSID = WifiInfo.getInstance(mContext).getSSID();

                        mForceDisconnect = false;

                        logEvent.setEventType(EventType.VPN_CONNECTED.name());

                    } else if (action == Action.DISCONNECT) {
                        // A failed attempt returns straight to IDLE and goes through
                        // processVpnState(DISCONNECTED), which clears the server IP.
                        mVPNConnectionState = State.IDLE;
                        processVpnState(VpnState.DISCONNECTED);
                        logEvent.setEventType(EventType.VPN_CONNECT_FAILED.name());
                        notifyStateChanged();
                    }

                    saveLogEvent(logEvent);

                }
                break;
            case CONNECTED:
                // While CONNECTED, a DISCONNECT drops to IDLE. A START_CONNECT returns to
                // CONNECTING only when the reason is RECONNECT.
                if (action != Action.CONNECTED) {
                    logEvent = generateLogEvent(reason, type, vpnLogMessage);
                    if (action == Action.DISCONNECT) {
                        mVPNConnectionState = State.IDLE;
                        logEvent.setEventType(EventType.VPN_CONNECT_DROPPED.name());

                        mManualConnect = false;

                        // A drop soon after connecting switches to another VPN profile before the
                        // next attempt; drops with Reason.SERVICE never switch. Example: a
                        // connection dropped 120000 ms after connecting is under 180000 ms, so it
                        // is FAILED and the profile switches.
                        switch (detectConnectionStatus(reason)) {
                            case FAILED:
                            case UNSTABLE:
                                    switchVpnProfile();
                                break;
                        }
                        processVpnState(VpnState.DISCONNECTED);

                    } else if (action == Action.START_CONNECT && reason == Reason.RECONNECT) {
                        mVPNConnectionState = State.CONNECTING;
                        logEvent.setEventType(EventType.VPN_START_CONNECT.name());
                    }

                    saveLogEvent(logEvent);
                }
                break;
        }

        // Keeps the manual-connect flag from outliving a session: it is cleared whenever the
        // machine ends up IDLE, or on a DISCONNECT that leaves it in CONNECTING.
        if (mVPNConnectionState == State.IDLE
                || (mVPNConnectionState == State.CONNECTING && action == Action.DISCONNECT)) {
            mManualConnect = false;
        }
        if (Constants.DEBUG)
            Log.d(LOG_TAG, "state afterProcess: " + mVPNConnectionState);
    }

    @Override
    protected VpnProtocol getVpnProtocolSetting() {
        return VPNShieldConfig.getInstance(mContext).getVpnProtocol();
    }

    @Override
    public void startActivityRequestVPNPermissions() {
        // Launches MainActivity only when no VPN permission request is marked active; the extras
        // ask it to request VPN access.
        if (!VPNShieldConfig.getInstance(mContext).isVpnRequsetActive()) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("REQUEST_VPN_ACCESS", true);
            intent.putExtra("started_from_notification", true);
            // NEW_TASK is required to start an activity from a non-activity context; together with
            // CLEAR_TASK, the existing task is cleared before the activity starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NO_ANIMATION);

            mContext.startActivity(intent);
        }
    }

    @Override
    public void updateByteCount(long upload, long download , long diffIn, long diffOut) {
        // Byte counts update the notification only while CONNECTED; any other state drops them.
        if (mVPNConnectionState == State.CONNECTED) {
            new VpnNotificationManager(mContext).updateByteCount(upload, download , diffIn, diffOut);
        }
    }

    @Override
    public boolean isAutoReconnect() {
        return VPNShieldConfig.getInstance(mContext).isAutoReconnect();
    }

    @Override
    public void onRevokeVpnPermissions() {
        Log.d(LOG_TAG, "onRevokeVpnPermissions()");
        // Clears the active-request marker, so startActivityRequestVPNPermissions can launch the
        // permission screen again.
        VPNShieldConfig.getInstance(mContext).setVpnRequestActive(false);
    }

    public synchronized void processUserAction(UserAction action) {
        if (Constants.DEBUG)
            Log.i(LOG_TAG, "process user action, system state: "
                    + mVPNConnectionState + " Action: " + action);
        switch (action) {
            case CONNECT_VPN:
                // Connect is honoured only from IDLE, and the VPN starts only if it isn't already
                // running. The move to CONNECTING is recorded after startVpn(true) is called.
                if (mVPNConnectionState == State.IDLE) {
                    //User action
                    mManualConnect = true;
                    mManualDisconnect = false;
                    mProfileSwitchCount = 0;
                    if (!isVpnRunning()) {
                        startVpn(true);
                        processState(Action.START_CONNECT, Reason.MANUAL);
                    }
                }
                break;
            case DISCONNECT_VPN:
                // Only CONNECTED or CONNECTING actually disconnect, but the disconnect time is
                // refreshed in every state, which restarts the one-hour window that
                // processNetworkChange checks.
                if (mVPNConnectionState == State.CONNECTED ||
                        mVPNConnectionState == State.CONNECTING) {

                    manualDisconnectVpn();
                }
                mManualDisconnectTime = System.currentTimeMillis();
                break;
            case STOP_MONITOR_SERVICE:
                stopMonitorService();
                break;
            case SIGN_OUT:
                signOut();
                break;
        }
    }

    /**
     * Classifies a drop by the time since mConnectedTime. A drop with Reason.SERVICE is always
     * NORMAL. Otherwise a connection shorter than FAILED_CONNECTION_INTERVAL counts as FAILED:
     * 90000 ms gives FAILED, while 200000 ms gives NORMAL.
     */
    private ConnectionStatus detectConnectionStatus(Reason reason) {
        ConnectionStatus status = ConnectionStatus.NORMAL;
        if (reason != Reason.SERVICE) {
            long delta = System.currentTimeMillis() - mConnectedTime;
            if (delta < FAILED_CONNECTION_INTERVAL) {
                status = ConnectionStatus.FAILED;
            } else if (delta < UNSTABLE_CONNECTION_INTERVAL && reason != Reason.MANUAL) {
                status = ConnectionStatus.UNSTABLE;
            }
        }
        return status;
    }

    private void stopMonitorService() {
        Intent wifiIntent = new Intent(mContext, WifiMonitorService.class);
        mContext.stopService(wifiIntent);
    }

    protected void manualDisconnectVpn() {
        // If the VPN is still running, it is stopped and a manual DISCONNECT goes through
        // processState. Otherwise only the no-VPN notification handling runs, and the state is
        // left as it is.
        if (isVpnRunning()) {
            mManualDisconnect = true;
            mManualConnect = false;
            mManualDisconnectTime = System.currentTimeMillis();
            stopVpnService();
            processState(Action.DISCONNECT, Reason.MANUAL);
        } else {
            notifyVpnDied();
        }
    }

    private void signOut() {
        // The web login is saved as the last successful login before the configs are deleted
        // below, so it survives sign-out.
        String lastSuccessLogin = ConfigHelper.getConfig(mContext).getWebLogin();
        VPNShieldConfig.SignIn.saveLastSuccessLogin(mContext, lastSuccessLogin);

        mManualConnect = false;
        mManualDisconnect = false;
        mForceDisconnect = false;
        mManualDisconnectTime = 0;
        // Teardown order: monitoring stops before the VPN is disconnected and released, and only
        // after that are both configs, the stored messages and the VPN profiles deleted.
        stopMonitorService();
        manualDisconnectVpn();
        releaseVpnService();
        ConfigHelper.deleteConfig(mContext);
        VPNShieldConfig.getInstance(mContext).deleteConfig();
        VpnShieldComponentLoader.getInstance(mContext).getDaoSession().getMessageDao().deleteAll();
        removeVpnProfiles();
    }

    @Override
    protected void notifyVpnDied() {
        // Broadcasts the no-VPN notification action and removes the OPEN_VPN notification
        // category.
        Intent disconnectIntent = new Intent("com.core.androidclient.services.ACTION_SHOW_NOTIFICATION_NO_VPN");
        mContext.sendBroadcast(disconnectIntent);
        VpnShieldComponentLoader.getInstance(mContext).getNotificationHelper().
                removeNotification(INotificationHelper.Category.OPEN_VPN);
    }

    protected void saveLogEvent(LogEvent logEvent) {
        super.saveLogEvent(logEvent);

        AnalyticsHelper.checkAndSendPingEvent(mContext);

        // Expects the event type to be an EventType name; Enum.valueOf throws
        // IllegalArgumentException for any other string and NullPointerException for null.
        EventType eventType = EventType.valueOf(logEvent.getEventType());
        long duration = -1;
        switch (eventType) {
            // Only drops get a duration: the ms since mConnectedTime. The fall through sends it
            // with the same call used by the other connection events, which pass -1. Purchase and
            // crash events are stored but not sent here.
            case VPN_CONNECT_DROPPED:
                duration = System.currentTimeMillis() - mConnectedTime;
                // fall through
            case VPN_CONNECTED:
            case VPN_CONNECT_FAILED:
            case VPN_START_CONNECT:
                AnalyticsHelper helper = new AnalyticsHelper(mContext);
                helper.sendConnectionEvent(eventType, logEvent.getReason(), duration);
                break;
        }
    }

    public synchronized void processSystemCrash(Throwable e) {
        // The full stack trace becomes the log message of a CRASH event.
        String vpnLogMessage = Log.getStackTraceString(e);
        LogEvent logEvent = generateLogEvent(Reason.CRASH, InfoUtil.getNetworkType(mContext)
                , vpnLogMessage);
        logEvent.setEventType(EventType.SYSTEM_CRASH.name());
        saveLogEvent(logEvent);
    }

    public synchronized void processNetworkChange(NetworkType networkType, String netId) {
        if (Constants.DEBUG)
            Log.i(LOG_TAG, "processing networkStateChange networkType: " + networkType
                    + "\n networkId: " + netId);

        if (Constants.DEBUG)
            Log.i(LOG_TAG, "manualDisconnect: " + mManualDisconnect);
        // On the same Wi-Fi as before, the change is skipped if a manual disconnect is under an
        // hour old, which also restarts the hour. It is also skipped if profile switches have
        // reached mTotalProfileCount. Example: a manual disconnect at T and an event at T+600000
        // ms, within 3600000, is skipped. A different network always goes on.
        if (isSameWiFiSSID(netId)) {
            if (mManualDisconnect && !isDisconnectTimeoutPassed()) {
                //skip if manual disconnect was apply
                mManualDisconnectTime = System.currentTimeMillis();
                return;
            } else {
                if (mProfileSwitchCount >= mTotalProfileCount) {
                    //Allow infinity switch only if switch network
                    return;
                }
            }
        }

        VPNShieldConfig config = VPNShieldConfig.getInstance(mContext);
        boolean isVpnRun = isVpnRunning();
        // For each network kind, an idle machine auto-connects when the matching encrypt setting
        // is on. A running VPN is dropped when that setting is off, unless the user connected
        // manually. Losing all networks drops any connection that isn't idle.
        switch (networkType) {
            case MOBILE:
                if (mVPNConnectionState == State.IDLE && config.isEncryptMobile()) {
                    autoConnectVpn();
                } else if (isVpnRun && !config.isEncryptMobile() && !mManualConnect) {
                    autoDropConnection();
                }
                break;
            case WIFI_INSECURE:
                if (mVPNConnectionState == State.IDLE && config.isEncryptInsecureWifi()) {
                    autoConnectVpn();
                } else if (isVpnRun && !config.isEncryptInsecureWifi() && !mManualConnect) {
                    autoDropConnection();
                }
                // Wi-Fi changes store the new SSID after they are handled, so the next event on
                // this network hits the same-SSID checks above; mobile changes leave the stored
                // SSID as it was.
                mStoredWifiSSID = netId;
                break;
            case WIFI_SECURE:
                if (mVPNConnectionState == State.IDLE && config.isEncryptSecureWifi()) {
                    autoConnectVpn();
                } else if (isVpnRun && !config.isEncryptSecureWifi() && !mManualConnect) {
                    autoDropConnection();
                }
                mStoredWifiSSID = netId;
                break;
            case NONE:
                if (mVPNConnectionState != State.IDLE) {
                    autoDropConnection();
                }
                break;
        }
    }

    private boolean isDisconnectTimeoutPassed() {
        // one hour
        return System.currentTimeMillis() - mManualDisconnectTime > 3600000L;
    }

    private boolean isSameWiFiSSID(String ssid) {
        return !TextUtils.isEmpty(mStoredWifiSSID) && mStoredWifiSSID.equals(ssid);
    }

    private void autoDropConnection() {
        // Set before stopping, so a later service DISCONNECT_VPN does not try to reconnect.
        mForceDisconnect = true;
        stopVpnService();
        processState(Action.DISCONNECT, Reason.SERVICE);
    }

    private void autoConnectVpn() {
        // Resets the switch counter and records the move to CONNECTING before calling
        // startVpn(false), the reverse of the order in the manual connect path.
        mProfileSwitchCount = 0;
        processState(Action.START_CONNECT, Reason.SERVICE);
        startVpn(false);
    }

    public synchronized void processServiceAction(ServiceAction action) {
        if (Constants.DEBUG)
            Log.i(LOG_TAG, "process SERVICE action, system state: "
                    + mVPNConnectionState + " Action: " + action);
        switch (action) {
            case CONNECT_VPN:
                processState(Action.START_CONNECT, Reason.UNKNOWN);
                Intent startConnected = new Intent("com.core.androidclient.services.ACTION_STOP_FOREGROUND");
                mContext.sendBroadcast(startConnected);
                break;
            case DISCONNECT_VPN:
                if (Constants.DEBUG)
                    Log.d(LOG_TAG, "Service action disconnect vpn");
                // A service-reported disconnect reconnects only when it was neither manual nor
                // forced, switches remain (the count is up to and including the total), auto
                // reconnect is on and VpnService.prepare returns null, meaning permission is still
                // granted. It then switches profile, restarts the VPN and breaks out before the
                // cleanup below. Without permission, it records a manual DISCONNECT instead.
                if (mProfileSwitchCount <= mTotalProfileCount
                        && !mManualDisconnect && !mForceDisconnect) {
                    if (VPNShieldConfig.getInstance(mContext).isAutoReconnect()) {
                        Intent intentPermission = VpnService.prepare(mContext
                                .getApplicationContext());
                        if (intentPermission == null) {
                            // permission already granted: switch profile and reconnect
                            switchVpnProfile();
                            processConnectionChange(Action.START_CONNECT, Reason.RECONNECT);
                            startVpn(false);
                            break;
                        } else {
                            processState(Action.DISCONNECT, Reason.MANUAL);
                        }
                    }
                }
                // Otherwise, a connection that is still up or in progress is closed with
                // Reason.OTHER, and then the server IP and the VPN notification are cleared.
                if (mVPNConnectionState == VPNShieldStateMachine.State.CONNECTED ||
                        mVPNConnectionState == VPNShieldStateMachine.State.CONNECTING) {
                    processState(Action.DISCONNECT, Reason.OTHER);
                }

                resetConnectedIpAddress();
                notifyVpnDied();
                break;
        }
        // Every service action ends with a status broadcast, including the reconnect path that
        // breaks early.
        notifyStateChanged();
    }


    @Override
    protected void setCurrentServer(LogEvent logEvent) {
        // Without a saved selected server, the event's server, country and connection name stay as
        // they were.
        VpnServerInfo vpnServerInfo = ConfigHelper.readSelectedVpnServerInfo(mContext);
        if (vpnServerInfo != null) {
            logEvent.setServer(vpnServerInfo.address);
            logEvent.setCountry(vpnServerInfo.countryCode);
            // The connection name is the notification title formatted with the localized country
            // name in brackets.
            logEvent.setConnectionName(mContext.getString(R.string.notification_title,
                    "[" + InfoUtil.getLocalizedCountryName(mContext, vpnServerInfo) + "]"));
        }
    }

    /**
     * Static with a no-arg constructor, so it can be registered in the manifest. It maps the three
     * action strings onto user actions, and a granted permission is treated like a manual connect.
     */
    public static class StateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.DEBUG)
                Log.d(LOG_TAG, "onReceive, action: " + intent.getAction());
            // Looks up the shared state machine from the component loader on each broadcast
            // instead of holding a reference to it.
            IVPNStateMachine stateMachine = VpnShieldComponentLoader.getInstance(context).
                    getStateMachine();
            if (ACTION_MANUAL_CONNECT_VPN.equals(intent.getAction())) {
                stateMachine.processUserAction(UserAction.CONNECT_VPN);
            } else if (ACTION_MANUAL_DISCONNECT_VPN.equals(intent.getAction())) {
                stateMachine.processUserAction(UserAction.DISCONNECT_VPN);
            } else if (ACTION_PERMISSION_GRANTED.equals(intent.getAction())) {
                stateMachine.processUserAction(UserAction.CONNECT_VPN);
            }
        }
    }
}
