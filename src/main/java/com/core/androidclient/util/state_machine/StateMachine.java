/*
 * Coordinates VPN connections across protocols through an ordered array of ProfilesOrder entries
 * and one active index into it. The active entry decides which IVpnService (OpenVPN or strongSwan)
 * is created. The user's protocol setting can move the index via checkSelectedVpnProtocolCorrect,
 * and switchVpnProfile cycles it on retries. The order is reloaded from saved preferences, and a
 * server refresh is requested when it is missing. Subclasses supply state transitions,
 * notifications and settings through abstract hooks, and status changes are reported through
 * processState and notifyStateChanged.
 */
package com.core.androidclient.util.state_machine;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.util.Log;
import android.widget.Toast;

import com.core.androidclient.database.DBHelper;
import com.core.androidclient.net.HttpRequestCallback;
import com.core.androidclient.util.ComponentLoader;
import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.Constants;
import com.core.androidclient.util.VpnServerInfo;
import com.core.androidclient.util.info.InfoUtil;
import com.core.androidclient.util.log.LogEvent;

@TargetApi(14)
public abstract class StateMachine implements HttpRequestCallback, IStateMachine {

    protected final static String LOG_TAG = StateMachine.class.getSimpleName();

    protected State mVPNConnectionState = State.IDLE;
    /**
     * Null or empty means no usable order; in that case getCurrentProfile returns null and
     * startVpn requests a refresh instead of connecting.
     */
    private ProfilesOrder[] mProfilesOrder;
    /**
     * Index into mProfilesOrder, persisted through ConfigHelper each time it is chosen.
     */
    protected int mActiveProfileNumber;
    /**
     * Set to mProfilesOrder.length in refreshProfilesOrder and used as the wrap-around bound in
     * switchVpnProfile.
     */
    protected int mTotalProfileCount;
    protected IVpnService mVpnService;
    protected Context mContext;
    /**
     * Counts switch steps, skipped profiles included. Once it exceeds mTotalProfileCount, switchVpnProfile stops
     * filtering by protocol.
     */
    protected int mProfileSwitchCount;

    private boolean isProfileOrderCorrect() {
        return mProfilesOrder==null || mProfilesOrder.length == 0 ? false : true;
    }

    /**
     * Stores the application context rather than the caller's. If the order still cannot be loaded
     * (a server refresh was requested instead), no service is created.
     */
    @Override public synchronized IStateMachine checkInstance(Context context) {
        mContext = context.getApplicationContext();
        if (!isProfileOrderCorrect()) {
            refreshProfilesOrder(true);
        }
        if (isProfileOrderCorrect()) {
            createVpnService(mProfilesOrder[mActiveProfileNumber]);
        }
        return this;
    }

    @Override
    public ProfilesOrder getCurrentProfile() {
        if (!isProfileOrderCorrect()) {
            return null;
        }
        return mProfilesOrder[mActiveProfileNumber];
    }

    @Override
    public State getVpnConnectionState() {
        return mVPNConnectionState;
    }

    @Override
    public boolean isVpnRunning() {
        return mVpnService == null ? false : mVpnService.isVpnRunning();
    }

    @Override
    public boolean isVpnConnected() {
        return (mVPNConnectionState == State.CONNECTED);
    }

    @Override
    public VpnProtocol getCurrentVpnProtocol() {
        return mVpnService == null ? null : mVpnService.getVpnProtocol();
    }

    protected void removeVpnProfiles() {
        // Every protocol value is tried and null services are skipped. Clearing mProfilesOrder
        // afterwards forces the next checkInstance or startVpn to reload the order.
        for (VpnProtocol protocol : VpnProtocol.values()) {
            IVpnService service = ComponentLoader.getVpnService(mContext, protocol);
            if (service != null) {
                service.removeAllVpnProfiles();
            }
        }
        mProfilesOrder = null;
    }

    protected String getVpnLogs() {
        return mVpnService == null ? "" : mVpnService.getLogs();
    }

    protected void stopVpnService() {
        if (mVpnService != null) {
            mVpnService.stopVpn();
        }
    }

    /**
     * All work runs on a new thread. userConnect only decides whether the permission activity is
     * launched when consent is missing.
     */
    protected void startVpn(final boolean userConnect) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isProfileOrderCorrect()) {
                    refreshProfilesOrder(true);
                    // With no profile order, a reload is triggered and the attempt is reported as
                    // DISCONNECT with reason OTHER.
                    processState(Action.DISCONNECT, Reason.OTHER);
                } else {
                    //check valid subscription
                    if (ConfigHelper.isValidSubscription(mContext)) {
                        Intent systemConfig = VpnService.prepare(mContext);
                        if (systemConfig != null) {
                            if (userConnect) {
                                // Only user-initiated connects prompt for consent; background
                                // starts just report a disconnect.
                                startActivityRequestVPNPermissions();
                            }
                            processState(Action.DISCONNECT, Reason.OTHER);
                        } else {
                            // May move mActiveProfileNumber and replace mVpnService, so the
                            // current profile is read only after this call.
                            checkSelectedVpnProtocolCorrect();
                            VpnServerInfo serverInfo = getServerAddress();
                            //User could pick another VPN server. Need to save the server address
                            ConfigHelper.saveConnectedVPNServer(mContext, serverInfo);
                            //get current profile number
                            ProfilesOrder currentProfile = mProfilesOrder[mActiveProfileNumber];
                            createVpnService(currentProfile);
                            if (mVpnService != null && mVpnService.isVpnAvailable()) {
                                mVpnService.startVpn(serverInfo, currentProfile.getOrder());
                            } else {
                                // With no service or no local profiles, new profiles are requested
                                // from the server instead of connecting.
                                refreshProfilesFromServer();
                                notifyStateChanged();
                            }
                        }
                    }
                }
            }
        })).start();
    }

    /**
     * The service is rebuilt when none exists yet, or when a specific protocol is set and the
     * active entry uses another. For example, with order [OPEN_VPN, STRONG_SWAN], active 0 and
     * setting STRONG_SWAN, the index moves to 1 and a strongSwan service is created. With AUTO and
     * an existing service, nothing changes.
     */
    @Override
    public void checkSelectedVpnProtocolCorrect() {
        //get user's settings
        VpnProtocol protocol = getVpnProtocolSetting();
        boolean result = true;
        if (isProfileOrderCorrect()) {
            //check if settings and profile order is correct
            //check is VpnService created
            //check if there is auto mode selected by user and current profile is different
            result = (mVpnService == null) ||
                    ((protocol != VpnProtocol.AUTO) && (mProfilesOrder[mActiveProfileNumber].getProtocol() != protocol)) ?
                            false : true;

            if (Constants.DEBUG) Log.d(LOG_TAG, "checkSelectedVpnProtocolCorrect: " + result);
            if (!result) {
                createVpnService(mProfilesOrder[selectVpnProfile(protocol)]);
            }
        }
    }

    /**
     * The index is reset to 0 first, so when no entry matches (for example a protocol absent from
     * the order) the first profile is used. Either way the result is persisted.
     */
    private int selectVpnProfile(VpnProtocol protocol) {
        mActiveProfileNumber = 0;
        //create Vpn Service according to actual Vpn protocol profile order
        for (int i = 0; i < mProfilesOrder.length; i++) {
            ProfilesOrder order = mProfilesOrder[i];
            if (order.getProtocol() == protocol) {
                mActiveProfileNumber = i;
                break;
            }
        }
        //save profile number
        ConfigHelper.saveActiveVpnProfile(mContext, mActiveProfileNumber);
        return mActiveProfileNumber;
    }


    /**
     * The service is replaced only when its protocol differs; the old one is released first, which
     * stops its tunnel. Passing this means OpenVpnStateService does not look up the state machine
     * itself.
     */
    private void createVpnService(ProfilesOrder currentProfile) {
        if (Constants.DEBUG) Log.d(LOG_TAG, "createVpnService, currentProfile: " + currentProfile);
        VpnProtocol protocol = currentProfile.getProtocol();
        if ((mVpnService == null) || (mVpnService.getVpnProtocol() != protocol)) {
            if (Constants.DEBUG) Log.i(LOG_TAG, "createVpnService, switching VPN Service");
            if (mVpnService != null) {
                mVpnService.releaseResorces();
            }

            switch (protocol) {
                case OPEN_VPN:
                    mVpnService = new OpenVpnStateService(mContext, this);
                    break;
                case STRONG_SWAN:
                    mVpnService = new StrongSwanStateService(mContext, this);
                    break;
            }
            notifyStateChanged();
        }
    }

    private VpnServerInfo getServerAddress() {
        return ConfigHelper.readSelectedVpnServerInfo(mContext);
    }

    /**
     * Steps cyclically to the next entry and accepts it if the setting is AUTO, the protocol
     * matches, or mProfileSwitchCount already exceeds mTotalProfileCount. Otherwise it recurses.
     * Example: order [OPEN_VPN, STRONG_SWAN, OPEN_VPN], active 0, setting OPEN_VPN: index 1 is
     * skipped (count +1), then index 2 is accepted (count +1). The count condition bounds the
     * recursion when no entry matches.
     */
    protected void switchVpnProfile() {
        if (mProfilesOrder != null) {
            //try to connect several times using different servers and profiles
            if (mActiveProfileNumber >= ( mTotalProfileCount - 1)) {
                mActiveProfileNumber = 0;
            } else {
                mActiveProfileNumber ++;
            }

            VpnProtocol protocol = getVpnProtocolSetting();

            if ((protocol == VpnProtocol.AUTO) ||
                    (mProfilesOrder[mActiveProfileNumber].getProtocol() == protocol) ||
                    (mProfileSwitchCount > mTotalProfileCount)) {
                //save current profile
                ConfigHelper.saveActiveVpnProfile(mContext, mActiveProfileNumber);
                mProfileSwitchCount ++;
                if (Constants.DEBUG) Log.d(LOG_TAG, "Switch vpn profile, current profile: " + mProfilesOrder[mActiveProfileNumber]);
            } else {
                //check next profile
                mProfileSwitchCount ++;
                switchVpnProfile();
            }
        }
    }

    protected void saveLogEvent(LogEvent logEvent) {
        DBHelper.getInstance(mContext).addNewRecord(logEvent);
    }

    /**
     * reason and networkType must be non-null because name() is called on them. A failure reading
     * the app version falls back to "unknown", and the server field is filled by the subclass.
     */
    protected LogEvent generateLogEvent(Reason reason, NetworkType networkType, String logMessage) {
        LogEvent logEvent = new LogEvent();
        ConfigHelper config = ConfigHelper.getConfig(mContext);

        logEvent.setDateStart(System.currentTimeMillis());
        try {
            logEvent.setAppVersion(InfoUtil.getAppVersionAndCode(mContext));
        } catch (Exception e) {
            logEvent.setAppVersion("unknown");
        }
        logEvent.setUserLogin(config.getWebLogin());
        setCurrentServer(logEvent);
        logEvent.setReason(reason.name());
        logEvent.setLogMessage(logMessage);
        logEvent.setNetworkType(networkType.name());
        if (mVpnService != null) {
            logEvent.setVpnType(mVpnService.getVpnProtocol());
        }

        return logEvent;
    }

    /**
     * On success the order is reloaded with the index reset to 0 and a background connect follows,
     * which never prompts for permission. On failure the response text is shown in a toast.
     */
    @Override
    public void onRequestFinished(Boolean success, String result, String className, Object optional_data) {
        if (success) {
            //update profiles from received response
            refreshProfilesOrder(true);
            startVpn(false); //start VPN from background
        } else {
            //show error here
            Toast.makeText(mContext,result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every caller in this class passes true, resetting the active index to 0. With false, the
     * persisted index is read back instead. An unreadable order triggers a server refresh instead
     * of updating the count.
     */
    private void refreshProfilesOrder(boolean resetOrder) {
        //need to reread vpn profiles according to saved order
        mProfilesOrder = VpnProfileOrderHelper.getProfilesOrder(mContext);

        //maybe some fault with preference reading, then need to read configuration from profiles
        //the best way for this is to refresh the profiles
        if (!isProfileOrderCorrect()) {
            refreshProfilesFromServer();
        } else {
            mTotalProfileCount = mProfilesOrder.length;
            //on profiles refresh, we should reset active profile number to 0
            if (resetOrder) {
                mActiveProfileNumber = 0;
                //save current profile
                ConfigHelper.saveActiveVpnProfile(mContext, mActiveProfileNumber);
            } else {
                //read active profile number
                mActiveProfileNumber = ConfigHelper.readActiveVpnProfile(mContext);
            }
            checkSelectedVpnProtocolCorrect();
        }
    }

    /**
     * Public entry point: the subclass applies the transition in processState, then listeners are
     * notified.
     */
    @Override
    public void processConnectionChange(Action action, Reason reason) {
        if (Constants.DEBUG) Log.d(LOG_TAG, "processConnectionChange, external, action: " + action + "; reason: " + reason);
        processState(action, reason);
        notifyStateChanged();
    }

    /**
     * Releases the service but keeps the reference, so mVpnService stays non-null afterwards.
     */
    protected void releaseVpnService() {
        if (mVpnService != null) {
            mVpnService.releaseResorces();
        }
    }

    /**
     * No-op by default; a subclass overrides it to show the system consent screen for
     * user-initiated connects.
     */
    protected void startActivityRequestVPNPermissions() {}
    protected abstract void setCurrentServer(LogEvent logEvent);
    protected abstract void notifyVpnDied();
    protected abstract VpnProtocol getVpnProtocolSetting();
    protected abstract void notifyStateChanged();
    protected abstract void processState(Action action, Reason reason);
}
