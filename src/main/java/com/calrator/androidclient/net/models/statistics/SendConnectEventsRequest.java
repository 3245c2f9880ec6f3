/*
 * Batches connection events for upload together with device, app and user details. The constructor
 * wraps the device info, attaches fixed app data and starts an empty event set, and the setters
 * fill in the rest before Jackson serializes the object.
 */
package com.calrator.androidclient.net.models.statistics;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashSet;
import java.util.Set;

import unnamed.DeviceInfo;

/**
 * Запрос передачи событий подключения
 */
public class SendConnectEventsRequest {

    /**
     * Held as a Set, so events that are equal by type and timestamp collapse into one entry.
     * getEvents returns this same set, so callers can add to it directly.
     */
    @JsonProperty(value = "events")
    private Set<ConnectionEvent> mEvents;

    @JsonProperty(value = "app")
    private final AppInfo mAppInfo;

    // Параметры запроса
    @JsonProperty(value = "device")
    private final DeviceInfoRequestData mDeviceInfo;

    /**
     * Primitive int, so it holds 0 when setUserId is never called.
     */
    @JsonProperty(value = "u_id")
    private int mUserId;

    @JsonProperty(value = "u_vpn_login")
    private String mUserVpnLogin;

    public SendConnectEventsRequest(DeviceInfo deviceInfo) {
        mDeviceInfo = new DeviceInfoRequestData(deviceInfo);
        mAppInfo = new AppInfo();

        mEvents = new HashSet<>();
    }

    public Set<ConnectionEvent> getEvents() {
        return mEvents;
    }

    public SendConnectEventsRequest setEvents(Set<ConnectionEvent> events) {
        mEvents = events;

        return this;
    }

    public SendConnectEventsRequest setUserId(int userId) {
        mUserId = userId;

        return this;
    }

    public SendConnectEventsRequest setUserVpnLogin(String userVpnLogin) {
        mUserVpnLogin = userVpnLogin;

        return this;
    }

    private static class AppInfo {
        @JsonProperty(value = "version")
        private final String mVersion;
        @JsonProperty(value = "id")
        private final String mApplicationId;

        private AppInfo() {
            this.mApplicationId = "com.calrator";
            this.mVersion = "9.9(317)";
        }
    }
}
