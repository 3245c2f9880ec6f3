/*
 * Reads the IP data reply into Result, which BaseResponse carries as its result type. The keys
 * come in two groups, one prefixed external_ and one prefixed user_, each with an IP, a country
 * code, a country name, a city, a company, a latitude, a longitude and a domain name. There are
 * also user_id, user_office, external_is_vpn_server, and stat_server, which is stored as
 * mStatisticsServerBaseUrl. Every getter returns its field unchanged, with no parsing or defaults
 * beyond what Jackson applies.
 */
package com.calrator.androidclient.net.models.ipdata;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.BaseResponse;

public class IpDataResponse extends BaseResponse<IpDataResponse.Result> {

    public static class Result {

        /**
         * Fields with the external_ prefix start here. Each is a plain String and stays null if
         * its key is missing.
         */
        @JsonProperty("external_ip")
        private String mExternalIp;

        @JsonProperty("external_country_code")
        private String mExternalCountryCode;

        @JsonProperty("external_country")
        private String mExternalCountry;

        @JsonProperty("external_city")
        private String mExternalCity;

        @JsonProperty("external_company")
        private String mExternalCompany;

        /**
         * Latitude and longitude are kept as the strings the server sends. Callers must parse them
         * before doing any arithmetic.
         */
        @JsonProperty("external_lat")
        private String mExternalLatitude;

        @JsonProperty("external_lon")
        private String mExternalLongitude;

        /**
         * A primitive boolean, unlike the boxed flags in GetProfileResponse, so a missing
         * "external_is_vpn_server" key leaves it false and can't be told apart from an explicit
         * false.
         */
        @JsonProperty("external_is_vpn_server")
        private boolean mExternalIsVpnServer;

        @JsonProperty("external_domain_name")
        private String mExternalDomainName;

        /**
         * Fields with the user_ prefix start here. They mirror the external_ group, plus user_id
         * and user_office.
         */
        @JsonProperty("user_domain_name")
        private String mUserDomainName;

        @JsonProperty("user_ip")
        private String mUserIp;

        @JsonProperty("user_id")
        private String mUserId;

        @JsonProperty("user_country_code")
        private String mUserCountryCode;

        @JsonProperty("user_country")
        private String mUserCountry;

        @JsonProperty("user_city")
        private String mUserCity;

        @JsonProperty("user_lat")
        private String mUserLatitude;

        @JsonProperty("user_lon")
        private String mUserLongitude;

        @JsonProperty("user_office")
        private String mUserOffice;

        @JsonProperty("user_company")
        private String mUserCompany;

        /**
         * The JSON key "stat_server" is stored under this longer field name and read back through
         * getStatisticsServerBaseUrl.
         */
        @JsonProperty("stat_server")
        private String mStatisticsServerBaseUrl;

        /**
         * Each getter hands back its raw field. A key absent from the reply gives null, and an
         * empty string stays empty.
         */
        public String getExternalCity() {
            return mExternalCity;
        }

        public String getExternalCompany() {
            return mExternalCompany;
        }

        public String getExternalCountry() {
            return mExternalCountry;
        }

        public String getExternalCountryCode() {
            return mExternalCountryCode;
        }

        public String getExternalDomainName() {
            return mExternalDomainName;
        }

        public String getExternalIp() {
            return mExternalIp;
        }

        /**
         * Returns false when the key was absent, because the backing field is a primitive.
         */
        public boolean getExternalIsVpnServer() {
            return mExternalIsVpnServer;
        }

        /**
         * Returns the raw string, for example "52.5", without parsing it into a number.
         */
        public String getExternalLatitude() {
            return mExternalLatitude;
        }

        public String getExternalLongitude() {
            return mExternalLongitude;
        }

        /**
         * Returns the string stored from "stat_server" exactly as received, with no check on its
         * format.
         */
        public String getStatisticsServerBaseUrl() {
            return mStatisticsServerBaseUrl;
        }

        public String getUserCity() {
            return mUserCity;
        }

        public String getUserCompany() {
            return mUserCompany;
        }

        public String getUserCountry() {
            return mUserCountry;
        }

        public String getUserCountryCode() {
            return mUserCountryCode;
        }

        public String getUserDomainName() {
            return mUserDomainName;
        }

        /**
         * The value comes from the "user_id" key, kept as a String even when it holds only digits.
         */
        public String getUserId() {
            return mUserId;
        }

        public String getUserIp() {
            return mUserIp;
        }

        public String getUserLatitude() {
            return mUserLatitude;
        }

        public String getUserLongitude() {
            return mUserLongitude;
        }

        public String getUserOffice() {
            return mUserOffice;
        }

        /**
         * Lists every field under its Java name, not its JSON key. The boolean
         * mExternalIsVpnServer is wrapped in quotes like the strings, and a missing string shows
         * as null.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "mExternalIp='" + mExternalIp + '\'' +
                    ", mExternalCountryCode='" + mExternalCountryCode + '\'' +
                    ", mExternalCountry='" + mExternalCountry + '\'' +
                    ", mExternalCity='" + mExternalCity + '\'' +
                    ", mExternalCompany='" + mExternalCompany + '\'' +
                    ", mExternalLatitude='" + mExternalLatitude + '\'' +
                    ", mExternalLongitude='" + mExternalLongitude + '\'' +
                    ", mExternalIsVpnServer='" + mExternalIsVpnServer + '\'' +
                    ", mExternalDomainName='" + mExternalDomainName + '\'' +
                    ", mUserDomainName='" + mUserDomainName + '\'' +
                    ", mUserIp='" + mUserIp + '\'' +
                    ", mUserId='" + mUserId + '\'' +
                    ", mUserCountryCode='" + mUserCountryCode + '\'' +
                    ", mUserCountry='" + mUserCountry + '\'' +
                    ", mUserCity='" + mUserCity + '\'' +
                    ", mUserLatitude='" + mUserLatitude + '\'' +
                    ", mUserLongitude='" + mUserLongitude + '\'' +
                    ", mUserOffice='" + mUserOffice + '\'' +
                    ", mUserCompany='" + mUserCompany + '\'' +
                    ", mStatisticsServerBaseUrl='" + mStatisticsServerBaseUrl + '\'' +
                    '}';
        }
    }

}
