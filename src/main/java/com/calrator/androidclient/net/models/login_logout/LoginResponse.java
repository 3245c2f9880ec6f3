/*
 * Maps the result object of a login reply and turns its raw fields into typed answers for callers:
 * a UserType, an expiry with a -1 sentinel, and booleans for test access and the yearly discount.
 * LoginResult is the payload type handed to BaseResponse. Jackson fills its private fields by
 * their JSON keys, and callers read them only through the getters.
 */
package com.calrator.androidclient.net.models.login_logout;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.BaseResponse;

import unnamed.UserType;

public class LoginResponse extends BaseResponse<LoginResponse.LoginResult> {

    public static class LoginResult {
        @JsonProperty("session_token")
        private String session_token;
        @JsonProperty("user_type")
        private String userType;
        @JsonProperty("user_id")
        private String user_id;
        @JsonProperty("user_email")
        private String user_email;
        @JsonProperty("web_login")
        private String web_login;
        @JsonProperty("valid_to")
        private Long valid_to;
        /**
         * Primitive, so an absent key leaves it false.
         */
        @JsonProperty("allow_test_access")
        private boolean allow_test_access;
        @JsonProperty("test_access_button_label")
        private String test_access_button_label;
        @JsonProperty("enable_year_subscription_discount")
        private Boolean enable_year_subscription_discount;

        public String getSession_token() {
            return session_token;
        }

        public String getTestAccessButtonLabel() {
            return test_access_button_label;
        }

        public String getUserEmail() {
            return user_email;
        }

        public String getUserId() {
            return user_id;
        }

        /**
         * Only a case-insensitive "regular" gives REGULAR: "Regular" maps to REGULAR, while
         * "admin", an empty string or a missing field all give ANONYMOUS.
         */
        public UserType getUserType() {
            if ("regular".equalsIgnoreCase(userType)) {
                return UserType.REGULAR;
            }
            return UserType.ANONYMOUS;
        }

        /**
         * Returns -1 when valid_to is absent, so callers can tell a missing expiry from a sent
         * value such as 0.
         */
        public long getValidTo() {
            return valid_to != null ? valid_to.longValue() : -1;
        }

        public String getWebLogin() {
            return web_login;
        }

        public boolean isTestModeAllowed() {
            return allow_test_access;
        }

        /**
         * Comparing against Boolean.TRUE turns a null into false without unboxing.
         */
        public boolean isYearDiscountAvailable() {
            // the field may be missing from the response
            return Boolean.TRUE.equals(enable_year_subscription_discount);
        }

        @Override
        public String toString() {
            return "Result{" +
                    ", session_token='" + session_token + '\'' +
                    ", userType='" + userType + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", user_email='" + user_email + '\'' +
                    ", web_login='" + web_login + '\'' +
                    ", valid_to='" + valid_to + '\'' +
                    ", allow_test_access='" + allow_test_access + '\'' +
                    ", test_access_button_label='" + test_access_button_label + '\'' +
                    ", enable_year_subscription_discount='" + enable_year_subscription_discount + '\'' +
                    '}';
        }

    }


}
