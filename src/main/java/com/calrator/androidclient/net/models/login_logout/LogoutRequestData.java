/*
 * Builds a logout request carrying the session token to end and, when one is stored, the push
 * registration id.
 */
package com.calrator.androidclient.net.models.login_logout;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.RequestData;
import com.calrator.androidclient.util.AppSettings;

public class LogoutRequestData extends RequestData {
    @JsonProperty("session_token")
    private String session_token;
    @JsonProperty("apns_token")
    private String apns_token;

    private LogoutRequestData(Context context) {
        super(context);
    }


    public  static LogoutRequestData createRequestData(Context context, String session_token) {

        LogoutRequestData logoutRequestData = new LogoutRequestData(context);
        // The token is stored as given; null is not checked here.
        logoutRequestData.session_token = session_token;

        // Only a non-empty stored id is copied, so null or "" leaves apns_token null.
        String apns_token = AppSettings.RegistrationStore.getFcmRegId(context);
        if (!TextUtils.isEmpty(apns_token)) {
            logoutRequestData.apns_token = apns_token;
        }

        return logoutRequestData;
    }


}
