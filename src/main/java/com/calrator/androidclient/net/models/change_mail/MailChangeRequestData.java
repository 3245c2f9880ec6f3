package com.calrator.androidclient.net.models.change_mail;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.RequestData;

import com.calrator.androidclient.util.EncoderUtil;

public class MailChangeRequestData extends RequestData {
    // ---Request parameters---
    @JsonProperty("user_email")
    private String user_email;

    @JsonProperty("user_password_encrypted")
    private String password;

    private MailChangeRequestData(Context context) {
        super(context);
    }

    /**
     * The password goes through EncoderUtil.generateMD5 before it is stored under the "_encrypted"
     * key. The email is sent as given.
     */
    public static MailChangeRequestData createRequestData(Context context, String user_email, String password) {
        MailChangeRequestData requestData = new MailChangeRequestData(context);

        requestData.user_email = user_email;
        requestData.password = EncoderUtil.generateMD5(password);

        return requestData;
    }
}
