/*
 * Keeps the user's session, login, subscription expiry, test-access flag and VPN server list in
 * two places: a process-wide singleton and the app's default shared preferences. getConfig reloads
 * every mapped field from preferences into the singleton, the setters change only memory, and
 * saveConfig writes those fields back. Changes made through setters must therefore be saved before
 * the next getConfig, or they are lost. Many other settings bypass the singleton through static
 * read and save pairs, each of which opens the preferences and commits synchronously. The server
 * list is stored as a count plus one address, name and country-code key per index.
 */
package com.core.androidclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.core.androidclient.util.info.InfoUtil;
import com.core.androidclient.util.state_machine.IStateMachine;

public class ConfigHelper {

    public static final String LOG_TAG = ConfigHelper.class.getSimpleName();

    public static final String PREFS_SESSION_TOKEN = "session-token";
    public static final String PREFS_USER_NAME = "user_name";
    public static final String PREFS_USER_NAME_WEB = "user_name_web";
    public static final String PREFS_SUBSCRIPTION_VALID_TO = "subcription_valid_to";
    public static final String PREFS_TEST_MODE_ENABLED = "allow_test_access";
    public static final String PREFS_TEST_MODE_LABEL = "allow_test_access_label";
    public static final String PREFS_CURRENT_VPN_SERVER_COUNTRY_CODE = "current_vpn_server_country";
    public static final String PREFS_DEFAULT_VPN_SERVER_COUNTRY_CODE = "default_vpn_server_country";
    public static final String PREFS_CONNECTED_VPN_SERVER_COUNTRY_CODE = "connected_vpn_server_country";
    public static final String PREFS_CONNECTED_SERVER_IP = "connected_server_ip";
    public static final String PREFS_VPN_SERVER_COUNT = "vpn_server_count";
    /**
     * Pattern keys are filled with String.format: server index 0 gives vpn_server_address_0, and a
     * SKU fills the price pattern the same way.
     */
    public static final String PREFS_VPN_SERVER_ADDRESS_PATTERN = "vpn_server_address_%s";
    public static final String PREFS_VPN_SERVER_NAME_PATTERN = "vpn_server_name_%s";
    /**
     * Still written and read for every server, because every lookup of a server by country code
     * depends on this key.
     */
    @Deprecated
    public static final String PREFS_VPN_SERVER_COUNTRY_CODE_PATTERN = "vpn_server_country_code_%s";
    public static final String PREFS_CURRENT_LOG_LINES = "current_log_lines";
    public static final String PREFS_VPN_PROFILE_COUNT = "vpn_profile_count";
    public static final String PREFS_VPN_ACTIVE_PROFILE = "vpn_active_profile";
    public static final String PREFS_VPN_PROTOCOL = "force_server_vpn_protocol";
    public static final String PREFS_VPN_CONNECTED_TIME = "vpn_connected_time";
    public static final String PREFS_IS_TRIAL_ACCESS = "is_trial_access";
    public static final String PREFS_LAST_PING_TIME = "last_ping_time";
    public static final String PREFS_PURCHASE_ITEM_PRICE_PATTERN = "purchase_item_price_%s";
    public static final String PREFS_YEAR_DISCOUNT = "year_discount_enabled";

    // Config mapping
    private String mLogin;
    private String mWebLogin;
    /**
     * Protected so subclasses can read the expiry directly. It mirrors
     * PREFS_SUBSCRIPTION_VALID_TO, which isValidSubscription treats as seconds since the epoch.
     */
    protected long mValidTo;
    /**
     * Null when no token is stored, unlike the string fields below, which load as an empty string.
     */
    private String mSessionToken;
    private boolean mTestModeAllowed;
    private String mTestAccessLabel;
    /**
     * Replaced as a whole by setVpnServers, which stores the array reference as given.
     */
    private VpnServerInfo[] mVpnServerInfos;

    public String getTestAccessLabel() {
        return mTestAccessLabel;
    }

    public void setTestAccessLabel(String mAccessLabel) {
        this.mTestAccessLabel = mAccessLabel;
    }

    /**
     * Created eagerly when the class loads. The constructor is protected so subclasses can exist,
     * but getInstance returns only this one object.
     */
    private static final ConfigHelper instance = new ConfigHelper();

    protected ConfigHelper() {

    }

    public static ConfigHelper getInstance() {
        return instance;
    }


    public void setTestModeAllowed(boolean testModeAllowed) {
        this.mTestModeAllowed = testModeAllowed;
    }

    public boolean isTestModeAllowed() {
        return this.mTestModeAllowed;
    }

    public void setVpnServers(VpnServerInfo[] servers) {
        this.mVpnServerInfos = servers;
    }

    public VpnServerInfo[] getVpnServers() {
        return this.mVpnServerInfos;
    }

    public String getLogin() {
        return mLogin;
    }

    public void setLogin(String mLogin) {
        this.mLogin = mLogin;
    }

    public long getValidTo() {
        return mValidTo;
    }

    public void setValidTo(long mValidTo) {
        this.mValidTo = mValidTo;
    }

    public String getSessionId() {
        return mSessionToken;
    }

    public void setSessionId(String mSessionId) {
        this.mSessionToken = mSessionId;
    }

    public String getWebLogin() {
        return mWebLogin;
    }

    public void setWebLogin(String mWebLogin) {
        this.mWebLogin = mWebLogin;
    }

    public static boolean readIsTrialAccess(Context context) {
        return getSharedPreferences(context).getBoolean(PREFS_IS_TRIAL_ACCESS, false);
    }

    public static long readLastPingTime(Context context) {
        return getSharedPreferences(context).getLong(PREFS_LAST_PING_TIME, 0);
    }

    public static boolean readYearDiscountAvailable(Context context) {
        return getSharedPreferences(context).getBoolean(PREFS_YEAR_DISCOUNT, false);
    }

    /**
     * Returns an empty string when no price was saved for the SKU; the key is the price pattern
     * with the SKU substituted.
     */
    public static String readPurchaseItemPrice(Context context, String sku) {
        SharedPreferences config = getSharedPreferences(context);
        return config.getString(String.format(PREFS_PURCHASE_ITEM_PRICE_PATTERN, sku), "");
    }

    /**
     * commit writes synchronously on the calling thread and returns whether it succeeded; like
     * most savers here, this one ignores the result.
     */
    public static void savePurchaseItemPrice(Context context, String sku, String price) {
        getSharedPreferences(context)
                .edit()
                .putString(String.format(PREFS_PURCHASE_ITEM_PRICE_PATTERN, sku), price)
                .commit();
    }

    public static String readCurrentLogLines(Context context) {
        return getSharedPreferences(context).getString(ConfigHelper.PREFS_CURRENT_LOG_LINES, "");
    }

    public static int readVpnProfileCount(Context context) {
        return getSharedPreferences(context).getInt(ConfigHelper.PREFS_VPN_PROFILE_COUNT, 0);
    }

    public static long readSubscriptionValidTo(Context context) {
        return getSharedPreferences(context).getLong(ConfigHelper.PREFS_SUBSCRIPTION_VALID_TO, 0);
    }

    public static int readActiveVpnProfile(Context context) {
        return getSharedPreferences(context).getInt(ConfigHelper.PREFS_VPN_ACTIVE_PROFILE, 0);
    }

    public static void deleteCurrentLogLines(Context context) {
        getSharedPreferences(context).edit().remove(ConfigHelper.PREFS_CURRENT_LOG_LINES).commit();
    }

    // read profile information from shared preferences into ConfigHelper
    protected static void initConfig(Context context, ConfigHelper instance) {
        // Missing keys fall back to a null token, empty strings, expiry 0 and test mode off, so a
        // fresh install loads an empty profile.
        SharedPreferences config = getSharedPreferences(context);
        instance.mSessionToken = config.getString(PREFS_SESSION_TOKEN, null);
        instance.mLogin = config.getString(PREFS_USER_NAME, "");
        instance.mWebLogin = config.getString(PREFS_USER_NAME_WEB, "");
        instance.mValidTo = config.getLong(PREFS_SUBSCRIPTION_VALID_TO, 0);
        instance.mTestModeAllowed = config.getBoolean(PREFS_TEST_MODE_ENABLED, false);
        instance.mTestAccessLabel = config.getString(PREFS_TEST_MODE_LABEL, "");

        // The server list is rebuilt from the indexed keys, so the in-memory array is a new object
        // after each load.
        instance.setVpnServers(getVpnServerList(config));
    }

    /**
     * Loads into the shared singleton, overwriting any values set in memory but not yet saved.
     */
    protected static void initConfig(Context context) {
        initConfig(context, instance);
    }

    /**
     * Rereads preferences on every call instead of caching, so callers see values written by the
     * static savers in between calls.
     */
    public static ConfigHelper getConfig(Context context) {
        ConfigHelper.initConfig(context);
        return ConfigHelper.instance;
    }


    public static VpnServerInfo[] getVpnServerList(Context context) {
        return getVpnServerList(ConfigHelper.getSharedPreferences(context));
    }

    /**
     * Reads the count first, then one address, name and country code per index, each defaulting to
     * an empty string. A count of 0 yields an empty array, never null. Example: a count of 2 reads
     * the keys with suffixes 0 and 1.
     */
    private static VpnServerInfo[] getVpnServerList(SharedPreferences config) {
        int servercount = config.getInt(ConfigHelper.PREFS_VPN_SERVER_COUNT, 0);
        VpnServerInfo[] servers = new VpnServerInfo[servercount];
        if (servercount > 0) {
            for (int i = 0; i < servercount; i++) {
                String serverAddress = config.getString(String.format(PREFS_VPN_SERVER_ADDRESS_PATTERN, i), "");
                String serverName = config.getString(String.format(PREFS_VPN_SERVER_NAME_PATTERN, i), "");
                String countryCode = config.getString(String.format(PREFS_VPN_SERVER_COUNTRY_CODE_PATTERN, i), "");

                servers[i] = new VpnServerInfo(serverAddress, serverName, countryCode);
            }
        }
        return servers;
    }

    /**
     * Writes the six scalar fields in one commit and the server list in a second; if the list is
     * null, only the first commit happens.
     */
    public void saveConfig(Context context) {
        getSharedPreferences(context)
                .edit()
                .putString(PREFS_SESSION_TOKEN, this.mSessionToken)
                .putString(PREFS_USER_NAME, this.mLogin)
                .putString(PREFS_USER_NAME_WEB, this.mWebLogin)
                .putString(PREFS_TEST_MODE_LABEL, this.mTestAccessLabel)
                .putBoolean(PREFS_TEST_MODE_ENABLED, this.mTestModeAllowed)
                .putLong(ConfigHelper.PREFS_SUBSCRIPTION_VALID_TO, mValidTo)
                .commit();

        saveVpnServerList(context, this.mVpnServerInfos);
    }

    /**
     * Clears every key in the default preferences, not only the keys this class defines.
     */
    public static void deleteConfig(Context context) {
        getSharedPreferences(context).edit().clear().commit();
    }

    public static void saveSessionToken(Context context, String session_token) {
        getSharedPreferences(context)
                .edit()
                .putString(PREFS_SESSION_TOKEN, session_token)
                .commit();
    }

    public static void saveYearDiscountAvailable(Context context, boolean discount) {
        getSharedPreferences(context)
                .edit()
                .putBoolean(PREFS_YEAR_DISCOUNT, discount)
                .commit();
    }

    public static void saveLogin(Context context, String login) {
        getSharedPreferences(context)
                .edit()
                .putString(PREFS_USER_NAME, login)
                .commit();
    }

    public static void saveLastPingTime(Context context, long pingTime) {
        getSharedPreferences(context)
                .edit()
                .putLong(PREFS_LAST_PING_TIME, pingTime)
                .commit();
    }

    public static void saveIsTrialAccess(Context context, boolean isTrial) {
        getSharedPreferences(context)
                .edit()
                .putBoolean(PREFS_IS_TRIAL_ACCESS, isTrial)
                .commit();
    }

    public static void saveValidTo(Context context, long validTo) {
        getSharedPreferences(context)
                .edit()
                .putLong(ConfigHelper.PREFS_SUBSCRIPTION_VALID_TO, validTo)
                .commit();
    }

    public static void saveAllowTestAccess(Context context, boolean allowTestAccess) {
        getSharedPreferences(context)
                .edit()
                .putBoolean(PREFS_TEST_MODE_ENABLED, allowTestAccess)
                .commit();
    }

    /**
     * Appends with a leading newline, so starting from empty, saving a stores a newline followed
     * by a, and then saving b gives newline, a, newline, b. The text keeps growing until
     * deleteCurrentLogLines removes the key.
     */
    public static void saveCurrentLogLine(Context context, String logLine) {
        SharedPreferences config = getSharedPreferences(context);
        String logLines = config.getString(ConfigHelper.PREFS_CURRENT_LOG_LINES, "");
        logLines = logLines + "\n" + logLine;
        config.edit().putString(ConfigHelper.PREFS_CURRENT_LOG_LINES, logLines).commit();
    }

    /**
     * Stores the selected country code that readSelectedVpnServerInfo later resolves against the
     * saved list; the commit result is logged only in debug builds.
     */
    public static void saveCurrentVPNServer(Context context, String current_vpn_server_county_code) {
        boolean result = getSharedPreferences(context)
                .edit()
                .putString(PREFS_CURRENT_VPN_SERVER_COUNTRY_CODE, current_vpn_server_county_code)
                .commit();
        if (Constants.DEBUG) Log.d(LOG_TAG, "saveCurrentVPNServer saved: " + result);
    }

    public static void saveActiveVpnProfile(Context context, int active_profile) {
        getSharedPreferences(context)
                .edit()
                .putInt(PREFS_VPN_ACTIVE_PROFILE, active_profile)
                .commit();
    }

    /**
     * Stores only the server's country code, so the argument must be non-null.
     * readConnectedVPNServer later finds the server again by matching that code in the saved list.
     */
    public static void saveConnectedVPNServer(Context context, VpnServerInfo connected_vpn_server) {
        getSharedPreferences(context)
                .edit()
                .putString(PREFS_CONNECTED_VPN_SERVER_COUNTRY_CODE, connected_vpn_server.countryCode)
                .commit();
    }

    /**
     * Falls back to the default country code when nothing was saved, and returns null when no
     * saved server has that code.
     */
    public static VpnServerInfo readConnectedVPNServer(Context context) {
        SharedPreferences config = getSharedPreferences(context);
        String countryCode = config.getString(PREFS_CONNECTED_VPN_SERVER_COUNTRY_CODE, InfoUtil.getDefaultServerCountryCode(context));
        return getVpnServerInfo(config, countryCode);
    }

    public static void saveDefaultVPNServer(Context context, String default_vpn_server_country_code) {
        getSharedPreferences(context)
                .edit()
                .putString(PREFS_DEFAULT_VPN_SERVER_COUNTRY_CODE, default_vpn_server_country_code)
                .commit();
    }

    public static void saveConnectedServerIp(Context context, String ip) {
        getSharedPreferences(context)
                .edit()
                .putString(PREFS_CONNECTED_SERVER_IP, ip)
                .commit();
    }

    public static String readConnectedServerIp(Context context) {
        return getSharedPreferences(context).getString(PREFS_CONNECTED_SERVER_IP, "");
    }

    /**
     * A null array writes nothing. Each index overwrites its own keys and the count is set to the
     * new length. Keys at higher indices left by a longer earlier list stay in preferences but are
     * never read, because the reader stops at the count. Example: saving 3 servers after 5 leaves
     * indices 3 and 4 stored but ignored.
     */
    public static void saveVpnServerList(Context context, VpnServerInfo[] servers) {
        if (servers != null) {
            SharedPreferences.Editor editor = getSharedPreferences(context).edit();
            for (int i = 0; i < servers.length; i++) {
                editor.putString(String.format(PREFS_VPN_SERVER_ADDRESS_PATTERN, i), servers[i].address);
                editor.putString(String.format(PREFS_VPN_SERVER_NAME_PATTERN, i), servers[i].name);
                editor.putString(String.format(PREFS_VPN_SERVER_COUNTRY_CODE_PATTERN, i), servers[i].countryCode);
            }
            editor.putInt(PREFS_VPN_SERVER_COUNT, servers.length);
            editor.commit();
        }
    }

    /**
     * Uses null as the default so a missing key can be told apart from a stored value and replaced
     * by the default country code.
     */
    public static VpnServerInfo readSelectedVpnServerInfo(Context context) {
        SharedPreferences config = getSharedPreferences(context);
        String countryCode = config.getString(PREFS_CURRENT_VPN_SERVER_COUNTRY_CODE, null);
        if (countryCode == null) {
            countryCode = InfoUtil.getDefaultServerCountryCode(context);
        }
        if (Constants.DEBUG) Log.d(LOG_TAG, "readCurrentVPNServer: " + countryCode);
        return getVpnServerInfo(config, countryCode);
    }

    /**
     * Builds a probe that holds only the country code, so VpnServerInfo.equals matches by country
     * code ignoring case, and the first match in list order wins. Example: code "de" matches a
     * saved "DE". A null code never matches and yields null.
     */
    private static VpnServerInfo getVpnServerInfo(SharedPreferences config, String countryCode) {
        VpnServerInfo[] servers = getVpnServerList(config);
        VpnServerInfo sample = new VpnServerInfo(null, null, countryCode);
        VpnServerInfo result = null;
        for (VpnServerInfo serverItem : servers) {
            if (sample.equals(serverItem)) {
                result = serverItem;
                break;
            }
        }
        return result;
    }

    /**
     * Every read and save in this class goes through the default preferences of the given context.
     */
    protected static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Defaults to AUTO when unset. A stored name that is not a VpnProtocol constant makes valueOf
     * throw IllegalArgumentException.
     */
    @Deprecated
    public static IStateMachine.VpnProtocol readVpnProtocol(Context context) {
        String name = getSharedPreferences(context).getString(ConfigHelper.PREFS_VPN_PROTOCOL, IStateMachine.VpnProtocol.AUTO.name());
        return IStateMachine.VpnProtocol.valueOf(name);
    }

    /**
     * Stores the enum name so readVpnProtocol can rebuild the value with valueOf.
     */
    public static void saveVpnProtocol(Context context, IStateMachine.VpnProtocol protocol) {
        getSharedPreferences(context)
                .edit()
                .putString(PREFS_VPN_PROTOCOL, protocol.name())
                .commit();
    }

    public static long readVpnConnectedTime(Context context) {
        return getSharedPreferences(context).getLong(PREFS_VPN_CONNECTED_TIME, 0L);
    }

    public static void saveVpnConnectedTime(Context context, long time) {
        getSharedPreferences(context).edit().putLong(ConfigHelper.PREFS_VPN_CONNECTED_TIME, time).commit();
    }

    /**
     * Compares the stored expiry with the current time in whole seconds, so the stored value must
     * be in seconds since the epoch. A missing value reads as 0, which is never later than now, so
     * no saved expiry counts as invalid. This reads preferences directly, not the singleton's
     * mValidTo.
     */
    public static boolean isValidSubscription(Context mContext) {
        return ConfigHelper.getSharedPreferences(mContext).getLong(ConfigHelper.PREFS_SUBSCRIPTION_VALID_TO, 0) >  (System.currentTimeMillis() / 1000L);
    }
}
