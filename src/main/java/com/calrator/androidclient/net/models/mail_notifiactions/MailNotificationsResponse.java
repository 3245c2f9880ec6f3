/*
 * Reads the stop_mail and stop_mail_promo values from the reply to a mail-settings request.
 */
package com.calrator.androidclient.net.models.mail_notifiactions;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.BaseResponse;

public class MailNotificationsResponse extends BaseResponse<MailNotificationsResponse.SetterResult> {

    public static class SetterResult {

        @JsonProperty("stop_mail")
        private String stop_mail;
        @JsonProperty("stop_mail_promo")
        private String stop_mail_promo;

        /**
         * Despite the is prefix, returns the raw string, possibly null, and does no boolean
         * parsing.
         */
        public String isStopMail() {
            return stop_mail;
        }

        public String isStopMailPromo() {
            return stop_mail_promo;
        }

    }
}
