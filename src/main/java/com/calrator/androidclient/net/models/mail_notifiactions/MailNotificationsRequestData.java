/*
 * Builds a request that sets whether the user opts out of service mail and of promotional mail.
 */
package com.calrator.androidclient.net.models.mail_notifiactions;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.RequestData;

public class MailNotificationsRequestData extends RequestData {

    @JsonProperty("user_stop_email_subscription")
    private String user_stop_email_subscription;
    @JsonProperty("user_stop_email_promo_subscription")
    private String user_stop_email_promo_subscription;

    private MailNotificationsRequestData(Context context) {
        super(context);
    }

    public static MailNotificationsRequestData createRequestData(Context context, boolean stopServiceMail, boolean stopPromoMail) {
        MailNotificationsRequestData mailNotificationRequest = new MailNotificationsRequestData(context);
        // String.valueOf sends the flags as the strings "true" or "false", not as JSON booleans.
        // For example, stopServiceMail true with stopPromoMail false gives "true" and "false".
        mailNotificationRequest.user_stop_email_subscription = String.valueOf(stopServiceMail);
        mailNotificationRequest.user_stop_email_promo_subscription = String.valueOf(stopPromoMail);

        return mailNotificationRequest;
    }
}
