/*
 * Adapts DeviceInfo for the statistics requests. Auto-detection of fields and getters is switched
 * off, so only the overridden getters below appear in the JSON. Each of them delegates to the
 * superclass and carries a JsonProperty with a short key such as id, model or os.
 */
package com.calrator.androidclient.net.models.statistics;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import unnamed.DeviceInfo;

/**
 * Информация об устройстве
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
class DeviceInfoRequestData extends DeviceInfo {

    public DeviceInfoRequestData(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    @JsonProperty("id")
    public String getDeviceId() {
        return super.getDeviceId();
    }

    @Override
    @JsonProperty("manufacturer")
    public String getDeviceManufacturer() {
        return super.getDeviceManufacturer();
    }

    @Override
    @JsonProperty("model")
    public String getDeviceModel() {
        return super.getDeviceModel();
    }

    @Override
    @JsonProperty("device_type")
    public String getDeviceType() {
        return super.getDeviceType();
    }

    @Override
    @JsonProperty("os")
    public String getOs() {
        return super.getOs();
    }

    /**
     * The getter named for the OS language is sent under the key locale.
     */
    @Override
    @JsonProperty("locale")
    public String getOsLang() {
        return super.getOsLang();
    }

    @Override
    @JsonProperty("os_version")
    public String getOsVersion() {
        return super.getOsVersion();
    }

    /**
     * This is-getter needs its own annotation, since isGetterVisibility NONE would otherwise hide
     * it from Jackson.
     */
    @Override
    @JsonProperty("device_rooted")
    public boolean isDeviceRooted() {
        return super.isDeviceRooted();
    }
}
