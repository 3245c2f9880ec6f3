/*
 * Describes a failed client connection for reporting. The constructor wraps the given device info,
 * attaches fixed app details and stamps the current time, then chained setters fill the failure
 * fields before Jackson serializes the object. The class-level NON_NULL rule drops from the JSON
 * any key whose setter was left uncalled or was called with null.
 */
package com.calrator.androidclient.net.models.statistics;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calrator.androidclient.util.serialization.DateSecondsTimestampSerializer;

import java.util.Date;

import unnamed.DeviceInfo;

/**
 * Информация об ошибках приложения
 */
@SuppressWarnings("UnusedDeclaration")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClientConnectIssueRequest {

    @JsonProperty(value = "app")
    private final AppInfo mAppInfo;

    // Параметры запроса
    @JsonProperty(value = "device")
    private final DeviceInfoRequestData mDeviceInfo;

    /**
     * The date is written by DateSecondsTimestampSerializer instead of Jackson's default Date
     * handling.
     */
    @JsonProperty(value = "datetime", required = true)
    @JsonSerialize(using = DateSecondsTimestampSerializer.class, typing = JsonSerialize.Typing.STATIC)
    private Date mDate;

    @JsonProperty(value = "fail_url", required = true)
    private String mFailUrl;

    @JsonProperty(value = "error_class", required = true)
    private String mErrorClass;

    /**
     * Boxed Integer so that an unknown status code stays null and is left out of the JSON rather
     * than sent as 0.
     */
    @JsonProperty(value = "status_code")
    private Integer mStatusCode;

    @JsonProperty(value = "error_code")
    private Integer mErrorCode;

    @JsonProperty(value = "error_message", required = true)
    private String mErrorMessage;

    /**
     * The timestamp is taken here, so it marks when the object was built unless setDate later
     * replaces it.
     */
    public ClientConnectIssueRequest(DeviceInfo deviceInfo) {
        mDeviceInfo = new DeviceInfoRequestData(deviceInfo);
        mAppInfo = new AppInfo();

        mDate = new Date();
    }

    public Date getDate() {
        return mDate;
    }

    public String getErrorClass() {
        return mErrorClass;
    }

    public Integer getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public String getFailUrl() {
        return mFailUrl;
    }

    public Integer getStatusCode() {
        return mStatusCode;
    }

    /**
     * Each setter returns this so calls can be chained, e.g. new
     * ClientConnectIssueRequest(info).setFailUrl(url).setErrorMessage(msg).
     */
    public ClientConnectIssueRequest setDate(Date date) {
        mDate = date;

        return this;
    }

    public ClientConnectIssueRequest setErrorClass(String errorClass) {
        mErrorClass = errorClass;

        return this;
    }

    public ClientConnectIssueRequest setErrorCode(Integer errorCode) {
        mErrorCode = errorCode;

        return this;
    }

    public ClientConnectIssueRequest setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;

        return this;
    }

    public ClientConnectIssueRequest setFailUrl(String failUrl) {
        mFailUrl = failUrl;

        return this;
    }

    public ClientConnectIssueRequest setStatusCode(Integer statusCode) {
        mStatusCode = statusCode;

        return this;
    }

    /**
     * App id and version are hardcoded strings here rather than read from the build, and are
     * serialized under the key app.
     */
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
