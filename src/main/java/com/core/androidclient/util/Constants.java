/*
 * Holds app-wide constants: a debug flag, HTTP and OpenVPN retry counts, feedback-log limits, a
 * minimum password length, and the broadcast action, intent extra and log-message strings.
 */
package com.core.androidclient.util;

import com.core.androidclient.MyApplication;

public class Constants {

	/**
	 * Evaluated once, when this class is first loaded, so it keeps whatever
	 * MyApplication.isDebug() returned at that moment.
	 */
	public static final boolean DEBUG = MyApplication.isDebug();

    public static final int HTTP_RETRY_COUNT = 3;

    public static final String CERTIFICATE_NAME = "android.p12";

	public static final int ERROR_CODE_NOT_LOGGED_IN = 108;
	/**
	 * The multiplication is done in int and gives 1,209,600,000, which fits in an int before being
	 * widened to long.
	 */
	public static final long FEEDBACK_LOG_ERRORS_PERIOD = 14 * 24 * 60 * 60 * 1000; //14 days in milliseconds
	public static final int  FEEDBACK_LOG_ERRORS_COUNT = 20;
	public static final int FEEDBACK_LOG_ITEMS_DELETE_BATCH_SIZE = 10;
	public static final int FEEDBACK_LOG_ITEMS_COUNT = 100;
	public static final int METRIC_CONNECTION_TIME_SECS = 1;
	public static final int PASSWORD_MINIMUM_LENGTH = 5;


    /**
     * Mutable and not initialised here, so it stays null until some code assigns it.
     */
    public static String Market;

    public static class Actions
	{
		public static final String ACTION_STATUS_CHANGED = "com.core.fragments.GeneralFragment.ACTION_STATUS_CHANGED";
    }
	
	public static class Extras
	{
		public static final String EXTRA_REQUEST_VPN_ACCESS = "REQUEST_VPN_ACCESS";
    }

    /*state machine*/
    public static final String LOG_MESSAGE_CONNECTED = "CONNECTED";
    public static final String LOG_MESSAGE_RECONNECTING = "RECONNECTING";
    public static final String LOG_MESSAGE_AUTH_FAILED = "AUTH_FAILED";

    public static final int OPENVPN_MAX_RETRY_COUNT = 2;

    public static final int OPENVPN_RETRY_COUNT = 2;
}
