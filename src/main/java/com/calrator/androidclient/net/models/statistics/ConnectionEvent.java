/*
 * Records one VPN connection state change for statistics upload. The constructor fixes the event
 * type, the creation time and an empty NetworkInfo, and chained setters add protocol, country,
 * reason and addresses. Equality and hashing use only type and time, so a HashSet of events keeps
 * one entry per type and timestamp. Jackson writes the type through its lowercase name and the
 * time through DateSecondsTimestampSerializer.
 */
package com.calrator.androidclient.net.models.statistics;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calrator.androidclient.util.serialization.DateSecondsTimestampSerializer;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Событие состояния OpenVPN соединения
 */
public class ConnectionEvent {

    @JsonProperty("name")
    private final EventType mType;

    @JsonProperty(value = "datetime")
    @JsonSerialize(using = DateSecondsTimestampSerializer.class, typing = JsonSerialize.Typing.STATIC)
    private final Date mDateTime;

    @JsonProperty("protocol")
    private String mProtocol;

    @JsonProperty("vpn_country")
    private String mCountry;

    /**
     * Derived from the reason rather than set directly; setReason keeps it in step.
     */
    @JsonProperty("manual")
    private boolean mManualConnect;

    @JsonProperty("vpn_ip")
    private String mVpnServerIp;

    @JsonProperty("client_ip")
    private String mUserIp;

    @JsonProperty("reason")
    private Reason mReason;

    /**
     * Initialized empty, so serialization and toString show an empty array and an empty map
     * instead of null.
     */
    @JsonProperty("resolved_ips")
    private String[] mResolvedIps = new String[0];

    @JsonProperty("ping")
    private Map<String, Float> mPingResults = new HashMap<>();

    /**
     * The field is final, but the object it holds is mutable, so callers fill it through
     * getNetworkInfo() and its chained setters.
     */
    @JsonProperty("net")
    private final NetworkInfo mNetworkInfo;

    public ConnectionEvent(EventType type) {
        mType = type;
        mDateTime = new Date();
        mNetworkInfo = new NetworkInfo();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof ConnectionEvent)) return false;

        ConnectionEvent that = (ConnectionEvent) o;

        // Only type and timestamp decide equality, so two events of the same type created in the
        // same millisecond are equal even if every other field differs.
        if (mType != that.mType) return false;
        return mDateTime.equals(that.mDateTime);
    }

    public String getCountry() {
        return mCountry;
    }

    public Date getDateTime() {
        return mDateTime;
    }

    public NetworkInfo getNetworkInfo() {
        return mNetworkInfo;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public Reason getReason() {
        return mReason;
    }

    public EventType getType() {
        return mType;
    }

    public String getUserIp() {
        return mUserIp;
    }

    public String getVpnServerIp() {
        return mVpnServerIp;
    }

    @Override
    public int hashCode() {
        int result = mType.hashCode();
        // Combines the same two fields as equals with the usual 31 multiplier, which keeps
        // hashCode consistent with equals.
        result = 31 * result + mDateTime.hashCode();
        return result;
    }

    public boolean isManualConnect() {
        return mManualConnect;
    }

    public ConnectionEvent setCountry(String country) {
        // Uppercases with the English locale so the result does not depend on the device language,
        // e.g. "de" becomes "DE"; null passes through unchanged.
        mCountry = country != null ? country.toUpperCase(Locale.ENGLISH) : country;

        return this;
    }

    public ConnectionEvent setProtocol(String protocol) {
        mProtocol = protocol;

        return this;
    }

    public ConnectionEvent setReason(Reason reason) {
        mReason = reason;

        // Setting the reason also sets the manual flag: only Reason.MANUAL gives true, and any
        // other reason or null gives false.
        mManualConnect = (reason == Reason.MANUAL);

        return this;
    }

    public ConnectionEvent setUserIp(String userIp) {
        mUserIp = userIp;

        return this;
    }

    public ConnectionEvent setVpnServerIp(String vpnServerIp) {
        mVpnServerIp = vpnServerIp;

        return this;
    }

    @Override
    public String toString() {
        return "ConnectionEvent{" +
                "mType=" + mType +
                ", mDateTime=" + mDateTime +
                ", mProtocol='" + mProtocol + '\'' +
                ", mCountry='" + mCountry + '\'' +
                ", mManualConnect=" + mManualConnect +
                ", mVpnServerIp='" + mVpnServerIp + '\'' +
                ", mUserIp='" + mUserIp + '\'' +
                ", mReason=" + mReason +
                ", mResolvedIps=" + Arrays.toString(mResolvedIps) +
                ", mPingResults=" + mPingResults +
                ", mNetworkInfo=" + mNetworkInfo +
                '}';
    }

    public enum EventType {
        STARTED("started"),
        FAILED("failed"),
        DROPPED("dropped"),
        FINISHED("finished"),
        ESTABLISHED("established");

        private final String mName;

        EventType(String name) {
            mName = name;
        }

        /**
         * Jackson serializes the constant as this string, so ESTABLISHED is sent as "established".
         */
        @JsonValue
        public String getName() {
            return mName;
        }
    }

    public enum Reason {
        MANUAL,
        SERVICE,
        RECONNECT,
        NETWORK,
        VPN_AUTH_FAILED,
        VPN_TUN_SETUP_ERROR,
        VPN_REVOKE_PERMISSIONS,
        PROTOCOL_SWITCH,
        COUNTRY_SWITCH
    }
}
