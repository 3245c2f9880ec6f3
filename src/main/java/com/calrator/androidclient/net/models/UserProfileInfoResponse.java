/*
 * Maps the user-profile reply: the result wraps a single user object read from named JSON keys,
 * and unknown keys are skipped at both levels. The mail flags and the access group arrive as
 * strings, and getters turn them into booleans and an enum.
 */
package com.calrator.androidclient.net.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import unnamed.AccessGroup;

public class UserProfileInfoResponse extends BaseResponse<UserProfileInfoResponse.Result> {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Result {
        @JsonProperty("user")
        private User mUser;

        public User getUser() {
            return mUser;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "mUser=" + mUser +
                    '}';
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class User {
        @JsonProperty("email")
        private String mUserEmail;
        @JsonProperty("stop_mail")
        private String mNotificationsStopped;
        @JsonProperty("stop_mail_promo")
        private String mEmailPromoStopped;
        /**
         * valid_to is read as a plain long; this class does not convert it to a date.
         */
        @JsonProperty("valid_to")
        private long mValidTo;
        @JsonProperty("id")
        private String mId;

        @JsonProperty("login")
        private String mWebLogin;

        /**
         * Kept as the raw string; getAccessGroup maps it to the enum.
         */
        @JsonProperty("access_group")
        private String access_group;

        public String getId() {
            return mId;
        }

        public String getWebLogin() {
            return mWebLogin;
        }

        public String getUserEmail() {
            return mUserEmail;
        }

        public long getValidTo() {
            return mValidTo;
        }

        /**
         * True only for the text "1"; "0", null or any other value means mail is not stopped.
         */
        public boolean isStoppedEmailSubscription() {
            return "1".equalsIgnoreCase(mNotificationsStopped);
        }

        /**
         * Same rule as above, applied to the promotional-mail flag.
         */
        public boolean isStoppedEmailPromoSubscription() {
            return "1".equalsIgnoreCase(mEmailPromoStopped);
        }

        @Override
        public String toString() {
            return "User{" +
                    "mUserEmail='" + mUserEmail + '\'' +
                    ", mNotificationsStopped='" + mNotificationsStopped + '\'' +
                    ", mEmailPromoStopped='" + mEmailPromoStopped + '\'' +
                    ", mValidTo=" + mValidTo +
                    ", mId='" + mId + '\'' +
                    ", mWebLogin='" + mWebLogin + '\'' +
                    ", access_group='" + access_group + '\'' +
                    '}';
        }

        /**
         * Case-insensitive match, so "Premium" gives PREMIUM; "free", null and any unknown value
         * all give FREE.
         */
        @JsonProperty("access_group")
        public AccessGroup getAccessGroup() {
            if("premium".equalsIgnoreCase(access_group)) {
                return AccessGroup.PREMIUM;
            } else if("free".equalsIgnoreCase(access_group)) {
                return AccessGroup.FREE;
            }

            return AccessGroup.FREE;
        }
    }
}
