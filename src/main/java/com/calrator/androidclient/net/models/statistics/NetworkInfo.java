/*
 * Holds the network state attached to a ConnectionEvent: the connection type plus the Wi-Fi BSSID
 * and SSID. These are set through chained setters and serialized under conn_type, wifi_bssid and
 * wifi_ssid.
 */
package com.calrator.androidclient.net.models.statistics;

import com.fasterxml.jackson.annotation.JsonProperty;

import unnamed.State;

/**
 * Информация о сетевом подключении
 */
@SuppressWarnings("UnusedDeclaration")
public class NetworkInfo {

    // Параметры запроса
    @JsonProperty("conn_type")
    private State mConnectionType;

    @JsonProperty("wifi_bssid")
    private String mWifiBSSID;

    /**
     * SSID and BSSID are plain strings stored exactly as given; nothing here checks or normalizes
     * them.
     */
    @JsonProperty("wifi_ssid")
    private String mWifiSSID;

    public State getConnectionType() {
        return mConnectionType;
    }

    public String getWifiBSSID() {
        return mWifiBSSID;
    }

    public String getWifiSSID() {
        return mWifiSSID;
    }

    /**
     * Setters return this so one chain can fill all three fields, e.g.
     * event.getNetworkInfo().setConnectionType(state).setWifiSSID(ssid).
     */
    public NetworkInfo setConnectionType(State connectionType) {
        mConnectionType = connectionType;

        return this;
    }

    public NetworkInfo setWifiBSSID(String wifiBSSID) {
        mWifiBSSID = wifiBSSID;

        return this;
    }

    public NetworkInfo setWifiSSID(String wifiSSID) {
        mWifiSSID = wifiSSID;

        return this;
    }

    @Override
    public String toString() {
        return "NetworkInfo{" +
                "mConnectionType=" + mConnectionType +
                ", mWifiBSSID='" + mWifiBSSID + '\'' +
                ", mWifiSSID='" + mWifiSSID + '\'' +
                '}';
    }
}
