/*
 * Sends app events to Google Analytics through one tracker kept in a static field and shared by
 * all instances; the first constructor call creates it from the analytics XML config. Connection
 * events map state-machine event types to event names and add details of the active VPN profile.
 * Purchase, trial, registration and daily ping events add their own custom dimensions, whose
 * numeric slots come from Constants.Analytics. checkAndSendPingEvent rate-limits pings using a
 * timestamp stored through ConfigHelper.
 */
package com.calrator.androidclient.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.core.androidclient.openvpn.VpnProfile;
import com.core.androidclient.openvpn.core.ProfileManager;
import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.state_machine.IStateMachine;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calrator.androidclient.R;
import com.calrator.androidclient.util.state_machine.IVPNStateMachine;

import java.util.Locale;

public class AnalyticsHelper {
    private final static String LOG_TAG = AnalyticsHelper.class.getSimpleName();

    private final Context mContext;
    private static Tracker mTracker;

    public AnalyticsHelper(Context context) {
        this.mContext = context;

        // The tracker is static, so only the first instance builds it. Later instances reuse it
        // with their own context.
        if (mTracker == null) {
            createTracker();
        }
    }

    /**
     * Replaces the shared tracker for every instance.
     */
    public void createTracker() {
        mTracker = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.analytics);
    }

    public Tracker getTracker() {
        return mTracker;
    }

    public void sendConnectionEvent(IVPNStateMachine.EventType eventType, String reasonStr, long contectionTime) {
        String connectionEvent = "";
        // SYSTEM_CRASH and any type not listed leave the name empty, so no hit is sent.
        // VPN_CONNECT_DROPPED can also yield null, which is skipped the same way.
        switch (eventType) {
            case VPN_START_CONNECT:
                connectionEvent = Constants.Analytics.EVENT_CONNECT_STARTED;
                break;
            case VPN_CONNECTED:
                connectionEvent = Constants.Analytics.EVENT_CONNECT_SUCCEEDED;
                break;
            case VPN_CONNECT_FAILED:
                connectionEvent = Constants.Analytics.EVENT_CONNECT_FAILED;
                break;
            case VPN_CONNECT_DROPPED:
                connectionEvent = getConnectionDroppedEventForReason(reasonStr);
                break;
            case SYSTEM_CRASH:
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(connectionEvent)) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(Constants.Analytics.CATEGORY_CONNECTION, connectionEvent);
            addConnectionEventParams(builder);
            // The reason dimension is set even when reasonStr is empty.
            builder.setCustomDimension(Constants.Analytics.PARAM_REASON, reasonStr);
            if (Constants.DEBUG) {
                Log.d(LOG_TAG, "connectionTime: " + contectionTime);
            }
            // Custom metric 1 carries the time in seconds, so 65432 ms becomes 65. Zero or
            // negative times are left out.
            if (contectionTime > 0) {
                builder.setCustomMetric(1, contectionTime / 1000);
            }
            mTracker.send(builder.build());
        }

        return;
    }

    /**
     * An empty reason gives null, so no event is sent. A non-empty reason must be an exact Reason
     * constant name, or valueOf throws IllegalArgumentException. MANUAL and SERVICE stops count as
     * finished, and any other reason counts as dropped.
     */
    private String getConnectionDroppedEventForReason(String reasonStr) {
        String connectionEvent;
        if (TextUtils.isEmpty(reasonStr)){
            connectionEvent = null;
        } else {
            IStateMachine.Reason reason = IStateMachine.Reason.valueOf(reasonStr);
            if (reason == IStateMachine.Reason.MANUAL
                    || reason == IStateMachine.Reason.SERVICE) {
                connectionEvent = Constants.Analytics.EVENT_CONNECT_FINISHED;
            } else {
                connectionEvent = Constants.Analytics.EVENT_CONNECT_DROPPED;
            }
        }

        return connectionEvent;
    }

    public void sendPurchaseEvent(String eventType, String purchaseType, Constants.Analytics.PurchaseReason reason) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(Constants.Analytics.CATEGORY_PURCHASE, eventType)
                .setLabel(Constants.Market);
        // Dimensions 6 and 3 are the slots that PARAM_SUBSCRIPTION_DAYS and PARAM_REASON number.
        // Here 6 carries the purchase type and 3 the reason name, which is left out when reason is
        // null.
        builder.setCustomDimension(6, purchaseType);
        if (reason != null) {
            builder.setCustomDimension(3, reason.toString());
        }
        mTracker.send(builder.build());
    }

    public void sendPingEvent() {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(Constants.Analytics.CATEGORY_ALIVE_PING, Constants.Analytics.EVENT_ALIVE_PING);
        VPNShieldConfig config = VPNShieldConfig.getInstance(mContext);
        ConfigHelper oldConfig = ConfigHelper.getConfig(mContext);
        // getCryptType takes mobile, secure and insecure in that order. The enum name is
        // lowercased, so MOB_SECWIFI becomes "mob_secwifi".
        builder.setCustomDimension(Constants.Analytics.Ping.PARAM_CRYPT_MODE,
                Constants.Analytics.Ping.CryptType.getCryptType(config.isEncryptMobile(), config.isEncryptSecureWifi(), config.isEncryptInsecureWifi()).toString()
                        .toLowerCase(Locale.ENGLISH));
        Constants.Analytics.Ping.PrevPurchases prevPurchases;
        // Only TRIAL_ONLY or YES is chosen here, so this method never sends NONE.
        if (ConfigHelper.readIsTrialAccess(mContext)) {
            prevPurchases = Constants.Analytics.Ping.PrevPurchases.TRIAL_ONLY;
        } else {
            prevPurchases = Constants.Analytics.Ping.PrevPurchases.YES;
        }
        builder.setCustomDimension(Constants.Analytics.Ping.PARAM_PREV_PURCHASES, prevPurchases.toString().toLowerCase(Locale.ENGLISH));
        builder.setCustomDimension(Constants.Analytics.Ping.PARAM_START_AUTOMATICALLY, config.isAutoStart() ? "1" : "0");
        builder.setCustomDimension(Constants.Analytics.Ping.PARAM_IS_REGISTERED, TextUtils.isEmpty(oldConfig.getWebLogin()) ? "0" : "1");

        Constants.Analytics.Ping.UserMode userMode;
        // getValidTo is multiplied by 1000 to compare with currentTimeMillis. Zero or less means
        // new, a future instant means active, and anything else means expired. For example, 1000
        // gives 1,000,000 ms, long past, so the mode is expired.
        long validTo = oldConfig.getValidTo() * 1000;
        if (validTo <= 0) {
            userMode = Constants.Analytics.Ping.UserMode.NEW;
        } else if (validTo > System.currentTimeMillis()) {
            userMode = Constants.Analytics.Ping.UserMode.ACTIVE;
        } else {
            userMode = Constants.Analytics.Ping.UserMode.EXPIRED;
        }
        builder.setCustomDimension(Constants.Analytics.Ping.PARAM_USER_MODE, userMode.toString().toLowerCase(Locale.ENGLISH));
        mTracker.send(builder.build());
    }

    public void sendTestAccessGranted() {
        mTracker.send(new HitBuilders.EventBuilder(Constants.Analytics.CATEGORY_PURCHASE, Constants.Analytics.EVENT_TRIAL_SUCCEEDED).build());
    }

    public void sendTestAccessStarted() {
        mTracker.send(new HitBuilders.EventBuilder(Constants.Analytics.CATEGORY_PURCHASE, Constants.Analytics.EVENT_TRIAL_STARTED).build());
    }

    public void sendTestAccessFailed() {
        mTracker.send(new HitBuilders.EventBuilder(Constants.Analytics.CATEGORY_PURCHASE, Constants.Analytics.EVENT_TRIAL_FAILED).build());
    }

    public void sendRegisteredEvent() {
        mTracker.send(new HitBuilders.EventBuilder(Constants.Analytics.CATEGORY_REGISTRATION, Constants.Analytics.EVENT_REGISTERED).build());
    }

    /**
     * Reports activity start and stop to the GoogleAnalytics instance directly, apart from the
     * shared tracker.
     */
    public static void onActivityStart(Activity activity) {
        GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
    }

    public static void onActivityStop(Activity activity) {
        GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
    }

    /**
     * Adds nothing unless a context is set and a profile exists under the default name pattern
     * filled with the active profile number.
     */
    private void addConnectionEventParams(HitBuilders.EventBuilder builder) {
        if (mContext != null) {
            int activeProfileNumber = ConfigHelper.readActiveVpnProfile(mContext);
            ProfileManager pm = ProfileManager.getInstance(mContext);
            VpnProfile activeProfile = pm.getProfileByName(mContext.getString(R.string.default_profile_name_pattern, activeProfileNumber));
            if (activeProfile != null) {
                String protocol;
                IStateMachine.VpnProtocol currVpnProtocol = VpnShieldComponentLoader.getInstance(mContext).getStateMachine().getCurrentVpnProtocol();
                // StrongSwan sends its enum name. Otherwise the profile's transport and port are
                // sent, so UDP on port 443 gives "openvpn{UDP}{443}".
                if (currVpnProtocol == IStateMachine.VpnProtocol.STRONG_SWAN) {
                    protocol = IStateMachine.VpnProtocol.STRONG_SWAN.name();
                } else {
                    protocol = "openvpn{" + (activeProfile.mUseUdp ? "UDP" : "TCP") + "}" + "{" + activeProfile.mServerPort + "}";
                }
                builder.setCustomDimension(Constants.Analytics.PARAM_CONNECTION_PROTOCOL, protocol);
                String serverStr = activeProfile.mServerName;
                builder.setCustomDimension(Constants.Analytics.PARAM_VPN_SERVER_CODE, serverStr);
                String ip = ConfigHelper.readConnectedServerIp(mContext);
                if (!TextUtils.isEmpty(ip)) {
                    builder.setCustomDimension(Constants.Analytics.PARAM_VPN_SERVER_IP, ip);
                }
                // Locale.toString gives forms such as "en_US".
                builder.setCustomDimension(Constants.Analytics.PARAM_LANGUAGE, Locale.getDefault().toString());
                builder.setCustomDimension(Constants.Analytics.PARAM_IS_TRIAL, ConfigHelper.readIsTrialAccess(mContext) ? "1" : "0");
            }

        }
    }

    /**
     * Sends at most one ping per PING_EVENT_INTERVAL of 86,400,000 ms: a last ping 90,000,000 ms
     * ago passes, while one 80,000,000 ms ago does not. The time is saved only after sending. A
     * stored time ahead of the clock makes the difference negative and blocks pings until the
     * clock catches up.
     */
    public static void checkAndSendPingEvent(Context context) {
        long lastPingTime = ConfigHelper.readLastPingTime(context);
        long currTime = System.currentTimeMillis();
        if (currTime - lastPingTime >= Constants.Analytics.Ping.PING_EVENT_INTERVAL) {
            new AnalyticsHelper(context).sendPingEvent();
            ConfigHelper.saveLastPingTime(context, currTime);
        }
    }
}
