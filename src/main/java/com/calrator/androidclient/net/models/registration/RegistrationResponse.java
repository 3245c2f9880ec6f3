/*
 * Models the reply to a registration request. The generic BaseResponse is typed with a nested
 * result class whose fields Jackson fills from the annotated JSON keys. Getters hand callers the
 * session token, user id, label and expiry, and replace missing values with defaults where a
 * caller needs a primitive-style answer.
 */
package com.calrator.androidclient.net.models.registration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.BaseResponse;

/**
 * Ответ на запрос регистрации пользователя
 */
public class RegistrationResponse extends BaseResponse<RegistrationResponse.RegistrationResult> {

    public static class RegistrationResult {

        @JsonProperty("description")
        private String description;

        @JsonProperty("session_token")
        private String session_token;

        @JsonProperty("user_id")
        private String user_id;

        /**
         * Boxed Long so that an absent valid_to key stays null and getValid_to can tell it apart
         * from a real value.
         */
        @JsonProperty("valid_to")
        private Long valid_to;

        @JsonProperty("test_access_button_label")
        private String test_access_button_label;

        @JsonProperty("allow_test_access")
        private Boolean allow_test_access;

        @JsonProperty("enable_year_subscription_discount")
        private Boolean enable_year_subscription_discount;

        public String getDescription() {
            return description;
        }

        public String getSessionToken() {
            return session_token;
        }

        public String getTestAccessButtonLabel(){
            return test_access_button_label;
        }

        public String getUserId(){
            return user_id;
        }

        /**
         * A missing valid_to comes back as -1 rather than null, so callers can always compare it
         * as a number; for example, a reply without the key yields -1L.
         */
        public Long getValid_to(){
            return valid_to != null ? valid_to : -1L;
        }

        /**
         * A missing or null allow_test_access is read as false, so the unboxed return can never
         * throw.
         */
        public boolean isAllowTestAccess(){
            return allow_test_access != null ? allow_test_access : false;
        }

        @Override
        public String toString() {
            return "Result{" +
                    ", session_token='" + session_token + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", allow_test_access='" + allow_test_access + '\'' +
                    ", test_access_button_label='" + test_access_button_label + '\'' +
                    ", enable_year_subscription_discount='" + enable_year_subscription_discount + '\'' +
                    ", valid_to='" + valid_to + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }
    }

}
