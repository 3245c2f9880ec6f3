/*
 * Plain mutable holder with one getter and setter per field and no validation. The strings stay
 * null and the two dates stay 0 until set, while the protocol starts as AUTO. Nothing ties the
 * fields together, so whoever builds a record decides which ones to fill.
 */
package com.core.androidclient.util.log;

import com.core.androidclient.util.state_machine.IStateMachine;

/**
 * One connection log record, as StateMachine builds it and DBHelper stores it.
 */
public class LogEvent {

    /**
     * Each string field is null until its setter runs; getters return whatever was last set, null
     * included.
     */
    private String mAppVersion;
    private String mConnectionName;
    private String mCountry;
    /**
     * Start and end are independent; no setter checks that the end comes after the start.
     */
    private long mDateStart;
    /**
     * Stays 0 for a record whose end was never set.
     */
    private long mDateEnd;
    private String mEventType;
    private String mReason;
    private String mServer;
    private String mUserLogin;
    private String mNetworkType;
    private String mLogMessage;
    /**
     * AUTO until a VPN service sets it, as DBHelper reads rows stored without a type.
     */
    private IStateMachine.VpnProtocol mVpnType = IStateMachine.VpnProtocol.AUTO;

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public String getConnectionName() {
        return mConnectionName;
    }

    public void setConnectionName(String connectionName) {
        mConnectionName = connectionName;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public long getDateStart() {
        return mDateStart;
    }

    public void setDateStart(long dateStart) {
        mDateStart = dateStart;
    }

    public long getDateEnd() {
        return mDateEnd;
    }

    public void setDateEnd(long dateEnd) {
        mDateEnd = dateEnd;
    }

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public String getReason() {
        return mReason;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public String getServer() {
        return mServer;
    }

    public void setServer(String server) {
        mServer = server;
    }

    public String getUserLogin() {
        return mUserLogin;
    }

    public void setUserLogin(String userLogin) {
        mUserLogin = userLogin;
    }

    public String getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(String networkType) {
        mNetworkType = networkType;
    }

    public String getLogMessage() {
        return mLogMessage;
    }

    public void setLogMessage(String logMessage) {
        mLogMessage = logMessage;
    }

    /**
     * Returns AUTO for a record whose type was never set.
     */
    public IStateMachine.VpnProtocol getVpnType() {
        return mVpnType;
    }

    /**
     * Accepts null, which replaces the AUTO default, so getVpnType can then return null.
     */
    public void setVpnType(IStateMachine.VpnProtocol vpnType) {
        mVpnType = vpnType;
    }
}
