/*
 * Holds app-wide constants on top of the shared core constants: server endpoint URLs, an intent
 * action, a wifi-disconnect timeout, and the names, custom-dimension slots and enums used for
 * analytics hits. All URL fields are computed once, during class initialization. A static block
 * fills the inherited Market field from the billing market type.
 */
package com.calrator.androidclient.util;

import com.calrator.androidclient.billing.BillingConstants;

public class Constants extends com.core.androidclient.util.Constants {
    /**
     * The API base every request URL is built on; the system property BASE_URL_PROPERTY, when set,
     * points the app at another server.
     */
    public static final String BASE_URL_PROPERTY = "com.calrator.androidclient.BASE_URL";
    public static final String BASE_URL = System.getProperty(BASE_URL_PROPERTY, "https://api.service.example/api-v1/");
    /**
     * Each URL is concatenated when the class initializes, so the system property must be set
     * before Constants is first loaded. Setting it later changes nothing.
     */
    public static final String URL_REGISTER = BASE_URL + "register.php";
    public static final String URL_LOGIN = BASE_URL + "login_android2.php";
    public static final String URL_LOGOUT = BASE_URL + "logout.php";
    public static final String URL_GET_PROFILE = BASE_URL + "subscription_android2.php";
    public static final String URL_RECOVER_PASS = BASE_URL + "recover.php";
    public static final String URL_CHANGE_PASS = BASE_URL + "change_pwd.php";
    public static final String URL_SUBMIT_TICKET = BASE_URL + "submit_ticket.php";
    /**
     * Not built on BASE_URL, so the property does not redirect it.
     */
    public static final String URL_CHECK_IP = "http://ip-lookup.net";
    
    /**
     * Action of the intent that notifications use to open the main screen.
     */
    public static final String ACTION_START_MAIN_ACTIVITY = "com.calrator.androidclient.activities.MainActivity.ACTION_START_MAIN_ACTIVITY";
    public static final String RECEIPT_TEST_ACCESS = "dGVzdF9hY2Nlc3M=";

    static {
        // Runs once, at class init, and writes the inherited Market field, which purchase events
        // send as their label.
        Market = BillingConstants.MARKET_TYPE.getTypeName();
    }

    /**
     * 60 × 60,000 ms = 3,600,000 ms.
     */
    public static final int VPN_WIFI_DISCONNECT_TIMEOUT = 60 * 60_000; //1 hour

    public static class Analytics {
        /**
         * The category and event strings below are sent verbatim as the hit category and action.
         */
        public static final String CATEGORY_CONNECTION = "connection";
        public static final String CATEGORY_PURCHASE = "purchase";
        public static final String CATEGORY_ALIVE_PING = "alive_ping";
        public static final String CATEGORY_REGISTRATION = "registration";

        public static final String EVENT_CONNECT_STARTED = "CONNECT_STARTED";
        public static final String EVENT_CONNECT_SUCCEEDED = "CONNECT_SUCCEEDED";
        public static final String EVENT_CONNECT_FAILED = "CONNECT_FAILED";
        public static final String EVENT_CONNECT_DROPPED = "CONNECT_DROPPED";
        public static final String EVENT_CONNECT_FINISHED = "CONNECT_FINISHED";

        public static final String EVENT_PURCHASE_STARTED = "PURCHASE_STARTED";
        public static final String EVENT_PURCHASE_SUCCEEDED = "PURCHASE_SUCCEEDED";
        public static final String EVENT_PURCHASE_FAILED = "PURCHASE_FAILED";
        public static final String EVENT_TRIAL_STARTED = "TRIAL_STARTED";
        public static final String EVENT_TRIAL_SUCCEEDED = "TRIAL_SUCCEEDED";
        public static final String EVENT_TRIAL_FAILED = "TRIAL_FAILED";
        public static final String EVENT_ALIVE_PING = "PING";

        public static final String EVENT_REGISTERED = "REGISTERED";

        /**
         * Slot numbers passed to setCustomDimension. AnalyticsHelper also uses 6 and 3 as literals
         * for purchase type and purchase reason.
         */
        public static final int PARAM_VPN_SERVER_CODE = 1;
        public static final int PARAM_CONNECTION_PROTOCOL = 2;
        public static final int PARAM_REASON = 3;
        public static final int PARAM_LANGUAGE = 4;
        public static final int PARAM_IS_TRIAL = 5;
        public static final int PARAM_SUBSCRIPTION_DAYS = 6;
        public static final int PARAM_VPN_SERVER_IP = 12;

        public static final class Ping {
            /**
             * Ping-only slots 7 to 11. Each value is sent as a lowercased enum name or as "0"/"1".
             */
            public static final int PARAM_USER_MODE = 7;
            public static final int PARAM_PREV_PURCHASES = 8;
            public static final int PARAM_IS_REGISTERED = 9;
            public static final int PARAM_START_AUTOMATICALLY = 10;
            public static final int PARAM_CRYPT_MODE = 11;

            //once per day
            public static final long PING_EVENT_INTERVAL = 24 * 60 * 60_000;
            
            public enum CryptType {
                ALL,
                MOB,
                INSECWIFI,
                SECWIFI,
                MOB_INSECWIFI,
                MOB_SECWIFI,
                INSECWIFI_SECWIFI,
                NONE;

                /**
                 * Covers all eight flag combinations, so the result is never null. The parameter
                 * order is mobile, secure, insecure, while the checks test insecure before secure.
                 * For example, (true, true, false) gives MOB_SECWIFI.
                 */
                public static CryptType getCryptType(boolean mob, boolean secure, boolean insecure) {
                    CryptType cryptType = null;
                    if (mob && insecure && secure) {
                        cryptType = ALL;
                    } else if (!mob && !insecure && !secure) {
                        cryptType = NONE;
                    } else if (mob && !insecure && !secure) {
                        cryptType = MOB;
                    } else if (!mob && !insecure && secure) {
                        cryptType = SECWIFI;
                    } else if (!mob && insecure && !secure) {
                        cryptType = INSECWIFI;
                    } else if (mob && insecure && !secure) {
                        cryptType = MOB_INSECWIFI;
                    } else if (!mob && insecure && secure) {
                        cryptType = INSECWIFI_SECWIFI;
                    } else if (mob && !insecure && secure) {
                        cryptType = MOB_SECWIFI;
                    } 
                    return cryptType;
                }
            }
            
            /**
             * Lowercased names are sent as the previous-purchases dimension.
             */
            public enum PrevPurchases {
                NONE,
                TRIAL_ONLY,
                YES
            }
            
            /**
             * sendPingEvent chooses one of these from the subscription expiry.
             */
            public enum UserMode {
                NEW,
                ACTIVE,
                EXPIRED
            }
        }

        /**
         * The constant's toString is sent as custom dimension 3 of purchase events.
         */
        public enum PurchaseReason {
            CANCELLED,
            REJECTED,
        }
    }
}
