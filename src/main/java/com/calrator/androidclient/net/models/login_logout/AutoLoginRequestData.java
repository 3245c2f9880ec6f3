/*
 * Builds the body of an automatic login request. Besides whatever RequestData fills in from the
 * context, it carries the device's stored push registration id.
 */
package com.calrator.androidclient.net.models.login_logout;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.RequestData;
import com.calrator.androidclient.util.AppSettings;

public class AutoLoginRequestData extends RequestData {
    @JsonProperty("receipt_data")
    private String receiptData;
    @JsonProperty("signature")
    private String signature;
    @JsonProperty("apns_token")
    private String apns_token;

    /**
     * Private, so instances come only from createRequestData.
     */
    private AutoLoginRequestData(Context context) {
        super(context);
    }

    public static AutoLoginRequestData createRequestData(Context context) {

        AutoLoginRequestData autoLoginRequestData = new AutoLoginRequestData(context);

        // TextUtils.isEmpty treats null and "" alike, so apns_token stays null unless a non-empty
        // id is stored.
        String apns_token = AppSettings.RegistrationStore.getFcmRegId(context);
        if (!TextUtils.isEmpty(apns_token)) {
            autoLoginRequestData.apns_token = apns_token;
        }


        return autoLoginRequestData;

    }
}
