/*
 * Builds the JSON body of a credential login: the login name, an MD5 digest of the password and,
 * when one is stored, the push registration id, all set by the createRequestData factory.
 */
package com.calrator.androidclient.net.models.login_logout;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.RequestData;
import com.calrator.androidclient.util.AppSettings;

import com.calrator.androidclient.util.EncoderUtil;

public class LoginRequestData extends RequestData {
    @JsonProperty("user_login")
    private String user_login;
    @JsonProperty("user_password_encrypted")
    private String user_password; //encrypted
    @JsonProperty("apns_token")
    private String apns_token;

    /**
     * Private so that every instance goes through createRequestData and gets its password hashed.
     */
    private LoginRequestData(Context context) {
        super(context);
    }

    public static LoginRequestData createRequestData(Context context, String user_login, String user_password) {

        LoginRequestData loginRequestData = new LoginRequestData(context);
        loginRequestData.user_login = user_login;
        // Only the MD5 digest is stored, under user_password_encrypted. The plain
        // password argument is not kept in this object.
        loginRequestData.user_password = EncoderUtil.generateMD5(user_password);

        // The id is copied only when non-empty; a null or "" value leaves apns_token null.
        String apns_token = AppSettings.RegistrationStore.getFcmRegId(context);
        if (!TextUtils.isEmpty(apns_token)) {
            loginRequestData.apns_token = apns_token;
        }

        return loginRequestData;
    }


}
