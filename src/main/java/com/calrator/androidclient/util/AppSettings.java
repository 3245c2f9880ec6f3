/*
 * Stores and reads the app's settings in SharedPreferences. Instance methods use the injected
 * prefs, the static methods use the context's default shared preferences, and the inner classes
 * use their own named files ("Login", "AppRate") or the default prefs. Network and protocol
 * choices are read under key names taken from string resources and turned into sets of State and
 * VpnProtocol. A started external purchase is kept as Jackson JSON. On logout, LogoutHandler
 * disconnects the VPN, stops the Wi-Fi monitor, wipes VPN prefs, saved profiles and the injected
 * prefs, then blanks the login data.
 */
package com.calrator.androidclient.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrator.androidclient.net.models.ProductsInfoResponse;
import com.calrator.androidclient.services.WifiMonitorService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.PreferenceKeys;
import unnamed.Logger2;
import unnamed.VpnController;
import unnamed.Strings;
import unnamed.VpnProfileSaver;
import unnamed.ThemeIds;
import unnamed.UserType;
import unnamed.VpnProtocol;
import unnamed.VpnPrefs;
import unnamed.State;
import unnamed.DataHolder;

/**
 * LoginPrefs, AppRatePrefs, AccountPrefs and LogoutHandler are non-static inner classes, so
 * creating any of them needs an AppSettings instance; LogoutHandler clears that instance's prefs
 * on logout.
 */
public class AppSettings {

    private final Context context;
    /**
     * Backs the instance getters and setters and is the only store clearAll wipes; nothing here
     * makes it the default prefs, so values written by the static setters, setProtocolIndex and
     * setIntroShown are read back here only if it is that same store.
     */
    private final SharedPreferences prefs;
    /**
     * Turns the started external purchase into JSON and back.
     */
    private final ObjectMapper mapper;

    public AppSettings(Context context, SharedPreferences prefs, ObjectMapper mapper) {
        this.context = context;
        this.prefs = prefs;
        this.mapper = mapper;
    }

    /**
     * Used by RegistrationStore; returns the same store as getDefaultPrefs.
     */
    private static SharedPreferences getPrefs(Context context) {
        return getDefaultPrefs(context);
    }

    public void setVpnRequestActive(boolean value) {
        editor().putBoolean("vpn_request_active", value).apply();
    }

    public boolean isVpnRequestActive() {
        return prefs.getBoolean("vpn_request_active", false);
    }

    /**
     * Writes the whole set to the default prefs, replacing any set stored earlier.
     */
    public static void setCompletedPurchases(Context context, Set<String> purchases) {
        getDefaultPrefs(context).edit().putStringSet("key_completed_purchases", purchases).apply();
    }

    /**
     * A null product removes the stored purchase and counts as success; otherwise the product is
     * written as JSON, and false comes back only when serialization fails, which leaves any
     * earlier value in place.
     */
    public boolean saveStartedExternalPurchase(ProductsInfoResponse.ProductInfo result) {
        if (result == null) {
            prefs.edit().remove("key_started_external_purchase").apply();
            return true;
        }
        final String serializedResult;
        try {
            serializedResult = mapper.writeValueAsString(result);
            prefs.edit().putString("key_started_external_purchase", serializedResult).apply();
        } catch (JsonProcessingException e) {
            Logger2.warn(getClass(), "Can't serialize started purchase", e);
            return false;
        }
        return true;
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON no longer parses; in the
     * second case the entry is removed, so later calls return null without logging again.
     */
    public ProductsInfoResponse.ProductInfo getStartedExternalPurchase() {
        String serializedResult = prefs.getString("key_started_external_purchase", null);
        if (serializedResult == null) {
            return null;
        }
        try {
            return mapper.readValue(serializedResult, ProductsInfoResponse.ProductInfo.class);
        } catch (IOException e) {
            Logger2.warn(getClass(), "Can't deserialize existing started purchase", e);
            //we can't do anything with this, lets clear it
            prefs.edit().remove("key_started_external_purchase").apply();
            return null;
        }
    }

    public static void setHardcodedVpnProfile(Context context, boolean enabled) {
        getDefaultPrefs(context).edit().putBoolean("key_hardcoded_vpn_profile", enabled).apply();
    }

    public static boolean isHardcodedVpnProfile(Context context) {
        return getDefaultPrefs(context).getBoolean("key_hardcoded_vpn_profile", false);
    }

    public static void setAlternatePaymentUrl(Context context, String url) {
        getDefaultPrefs(context).edit().putString("alternate_payment_url", url).apply();
    }

    public static void setStatServerUrl(Context context, String url) {
        getDefaultPrefs(context).edit().putString("stat_server_url", url).apply();
    }

    /**
     * Static, package-level way into the private clearAll; LogoutHandler passes its enclosing
     * instance here.
     */
    static void clearSettings(AppSettings settings) {
        settings.clearAll();
    }

    /**
     * Removes every key from the injected prefs only; the intro file, the "Login" and "AppRate"
     * files and the default prefs (if a different store) keep their values.
     */
    private void clearAll() {
        editor().clear().apply();
    }

    /**
     * Maps a position in the protocol_values array to a protocol name and stores it in the default
     * prefs under key_vpn_protocol; an index outside the array throws
     * ArrayIndexOutOfBoundsException. commit() writes synchronously, so the value is on disk when
     * the call returns, unlike the apply() calls elsewhere.
     */
    public void setProtocolIndex(int index) {
        String protocolName = context.getResources().getStringArray(ThemeIds.protocol_values)[index];
        getDefaultPrefs(context).edit().putString(context.getString(Strings.key_vpn_protocol), protocolName).commit();
    }


    private SharedPreferences.Editor editor() {
        return prefs.edit();
    }


    private static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * With all three toggles on, every State value is added, including any that no toggle names;
     * otherwise each enabled toggle adds its own states. With the stored defaults (insecure Wi-Fi
     * on, secure Wi-Fi and mobile off) the result is {WIFI_INSECURE, WIFI_UNKNOWN}; with every
     * toggle off it is empty.
     */
    public Set<State> getNetworkTypes() {

        Set<State> result = new HashSet<>();

        if (isAllNetworksEnabled()) {
            result.addAll(Arrays.asList(State.values()));
        }
        if (isWifiInsecureEnabled()) {
            result.add(State.WIFI_INSECURE);
            result.add(State.WIFI_UNKNOWN);
        }
        if (isWifiSecureEnabled()) {
            result.add(State.WIFI_SECURE);
        }
        if (isMobileEnabled()) {
            result.add(State.MOBILE);
        }
        return result;
    }

    private boolean isAllNetworksEnabled() {
        return isMobileEnabled() && isWifiInsecureEnabled() && isWifiSecureEnabled();
    }

    /**
     * A recognized saved protocol gives a one-element set; a saved or default name that matches
     * neither the strongSwan nor the OpenVPN resource string gives every VpnProtocol value.
     */
    public Set<VpnProtocol> getProtocols() {
        Set<VpnProtocol> protocols;
        protocols = new HashSet<>();

        VpnProtocol savedProfile = getSavedProtocol();

        if (savedProfile != null) {
            protocols.add(savedProfile);
        } else {
            protocols.addAll(Arrays.asList(VpnProtocol.values()));
        }

        return protocols;
    }

    private VpnProtocol getSavedProtocol() {
        // Reads from the injected prefs, falling back to the vpn_protocol_default resource when no
        // protocol has been saved.
        String protocol = prefs.getString(context.getString(Strings.key_vpn_protocol), context.getString(Strings.vpn_protocol_default));
        return protocolFromName(protocol);
    }

    /**
     * Compares against the resource strings, so a null or unknown name returns null.
     */
    private VpnProtocol protocolFromName(String protocol) {
        if (context.getString(Strings.vpn_protocol_strongswan).equals(protocol)) {
            return VpnProtocol.STRONG_SWAN;
        } else if (context.getString(Strings.vpn_protocol_openvpn).equals(protocol)) {
            return VpnProtocol.OPEN_VPN;
        } else {
            return null;
        }
    }

    /**
     * Switching on a null protocol throws NullPointerException; the default branch is reached only
     * by enum values other than the two named cases.
     */
    public String getProtocolName(VpnProtocol protocol) {

        Resources resources = context.getResources();
        switch (protocol) {
            case STRONG_SWAN:
                return resources.getString(Strings.protocol_name_strongswan);
            case OPEN_VPN:
                return resources.getString(Strings.protocol_name_openvpn);
            default:
                return resources.getString(PreferenceKeys.protocol_name_default);
        }
    }

    /**
     * Returns the first summary when every protocol (or none) is selected. Otherwise it takes the
     * first-declared selected protocol, turns it into its name and uses that name's position in
     * protocol_values to index protocol_summaries, so both arrays must list protocols in the same
     * order. For example, with only OPEN_VPN saved, the openvpn name found at position i returns
     * summaries[i]. The name must be present, because indexOf gives -1 otherwise.
     */
    public String getProtocolSummary() {
        Set<VpnProtocol> set = getProtocols();
        String[] values = context.getResources().getStringArray(ThemeIds.protocol_summaries);
        String[] protocols = context.getResources().getStringArray(ThemeIds.protocol_values);
        List<String> protocolNames = Arrays.asList(protocols);

        if (set.isEmpty() || set.size() == VpnProtocol.values().length) {
            return values[0];
        } else {
            List<VpnProtocol> headers = new ArrayList<>(set);

            // Enums sort in declaration order, so get(0) does not depend on HashSet iteration
            // order.
            Collections.sort(headers);
            String protocolName = this.protocolToString(headers.get(0));
            int index = protocolNames.indexOf(protocolName);

            return values[index];
        }
    }

    /**
     * Inverse of protocolFromName; any value other than the two named cases maps to the default
     * resource string.
     */
    private String protocolToString(VpnProtocol rt) {
        Logger2.debug(getClass(), "protocolToString, profile: " + rt);
        switch (rt) {
            case STRONG_SWAN:
                return context.getString(Strings.vpn_protocol_strongswan);
            case OPEN_VPN:
                return context.getString(Strings.vpn_protocol_openvpn);
            default:
                return context.getString(Strings.vpn_protocol_default);
        }
    }

    /**
     * Written to both a dedicated file and the default prefs. isIntroShown reads only the
     * dedicated file, which clearAll never clears.
     */
    public void setIntroShown(boolean value) {
        context.getSharedPreferences("key_need_show_intro", Context.MODE_PRIVATE).edit()
                .putBoolean("key_need_show_intro", value).apply();
        getDefaultPrefs(context).edit().putBoolean("key_need_show_intro", value).apply();
    }

    /** Whether the owned store purchase still has to be restored to this account. */
    public void setRestoreRequired(boolean value) {
        editor().putBoolean("restore_required", value).apply();
    }

    public void setShowWebPayment(boolean value) {
        editor().putBoolean("show_web_payment", value).apply();
    }

    public boolean isShowWebPayment() {
        return prefs.getBoolean("show_web_payment", false);
    }

    public boolean isIntroShown() {
        return context.getSharedPreferences("key_need_show_intro", Context.MODE_PRIVATE).
                getBoolean("key_need_show_intro", false);
    }

    /**
     * The language code of the app's current locale, e.g. "en", in the form the languages array
     * lists.
     */
    public String getLanguage() {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * The isAllNetworksEnabled term is implied by the other three, so this is true when at least
     * one toggle is on.
     */
    public boolean isAnyNetworkEnabled() {
        return isAllNetworksEnabled() || isMobileEnabled() || isWifiInsecureEnabled() || isWifiSecureEnabled();
    }

    /**
     * Each toggle below reads a boolean under a key name from string resources, and its default
     * applies until a value has been stored; this one and the next three default to true.
     */
    public boolean isOptionEnabled() {
        String label = context.getString(Strings.key_option_enabled);
        return prefs.getBoolean(label, true);
    }


    public boolean isAutoReconnectEnabled() {
        String label = context.getString(Strings.key_auto_reconnect);
        return prefs.getBoolean(label, true);
    }

    public boolean isStatusEnabled() {
        String label = context.getString(Strings.key_status);
        return prefs.getBoolean(label, true);
    }

    public boolean isWifiInsecureEnabled() {
        String label = context.getString(Strings.key_wifi_insecure);
        return prefs.getBoolean(label, true);
    }

    /**
     * Mobile and secure Wi-Fi default to false, unlike the toggles above.
     */
    public boolean isMobileEnabled() {
        String label = context.getString(Strings.key_mobile_network);
        return prefs.getBoolean(label, false);
    }

    public boolean isWifiSecureEnabled() {
        String label = context.getString(Strings.key_wifi_secure);
        return prefs.getBoolean(label, false);
    }

    /**
     * Login data lives in its own private "Login" file, so clearAll leaves it alone and
     * LogoutHandler resets its fields one by one. The string getters default to "", except the
     * session token and test button label, which default to null.
     */
    public class LoginPrefs {

        private final String prefsName = "Login";
        private Context context;
        private final String webLoginKey = "web_login";
        private final String userIdKey = "user_id";
        private final String userEmailKey = "user_email";
        private final String sessionTokenKey = "session_token";
        private final String allowTestAccessKey = "allow_test_access";
        private final String testAccessButtonLabelKey = "test_access_button_label";
        private final String stopEmailSubscriptionKey = "user_stop_email_subscription";
        private final String stopEmailPromoSubscriptionKey = "user_stop_email_promo_subscription";
        private final String userTypeKey = "user_type";

        public LoginPrefs(Context context) {
            this.context = context;
        }

        /**
         * getSharedPreferences returns a cached instance per file name, so fetching it on every
         * access costs little.
         */
        private SharedPreferences getPrefs() {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        /**
         * Null when no token is set, because setSessionToken removes the key for an empty token.
         */
        public String getSessionToken() {
            return getPrefs().getString(sessionTokenKey, null);
        }

        /** The session token, under the name the session's callers use. */
        public String getToken() {
            return getSessionToken();
        }

        public boolean isAllowTestAccess() {
            return getPrefs().getBoolean(allowTestAccessKey, false);
        }

        public void setAllowTestAccess(boolean value) {
            getPrefs().edit().putBoolean(allowTestAccessKey, value).apply();
        }

        public String getTestAccessButtonLabel() {
            return getPrefs().getString(testAccessButtonLabelKey, null);
        }

        public void setTestAccessButtonLabel(String value) {
            getPrefs().edit().putString(testAccessButtonLabelKey, value).apply();
        }

        public String getUserEmail() {
            return getPrefs().getString(userEmailKey, "");
        }

        public void setUserEmail(String value) {
            getPrefs().edit().putString(userEmailKey, value).apply();
        }

        public String getUserId() {
            return getPrefs().getString(userIdKey, "");
        }

        public void setUserId(String value) {
            getPrefs().edit().putString(userIdKey, value).apply();
        }

        /**
         * Null and "" are both turned into null, and putString with null removes the key; the same
         * value also goes to ConfigHelper.
         */
        public void setSessionToken(String token) {
            String value = TextUtils.isEmpty(token) ? null : token;
            getPrefs().edit().putString(sessionTokenKey, value).apply();
            com.core.androidclient.util.ConfigHelper.saveSessionToken(context, value); // the older tasks read it there
        }

        public UserType getUserType() {
            // An unset type passes an empty string to UserType.fromString.
            return UserType.fromString(getPrefs().getString(userTypeKey, ""));
        }

        public void setUserType(UserType value) {
            // Stored as the enum's toString; a null value throws NullPointerException.
            getPrefs().edit().putString(userTypeKey, value.toString()).apply();
        }

        public String getWebLogin() {
            return getPrefs().getString(webLoginKey, "");
        }

        public void setWebLogin(String login) {
            getPrefs().edit().putString(webLoginKey, login).apply();
        }

        public boolean isStopEmailSubscription() {
            return getPrefs().getBoolean(stopEmailSubscriptionKey, false);
        }

        public void setStopEmailSubscription(boolean value) {
            getPrefs().edit().putBoolean(stopEmailSubscriptionKey, value).apply();
        }

        public boolean isStopEmailPromoSubscription() {
            return getPrefs().getBoolean(stopEmailPromoSubscriptionKey, false);
        }

        public void setStopEmailPromoSubscription(boolean value) {
            getPrefs().edit().putBoolean(stopEmailPromoSubscriptionKey, value).apply();
        }
    }

    /**
     * Holds only static accessors over the default prefs; the password defaults to -1 and the FCM
     * registration id to "" when unset.
     */
    public static abstract class RegistrationStore {
        public static int getPassword(Context context) {
            return AppSettings.getPrefs(context).getInt("password", -1);
        }

        public static String getFcmRegId(Context context) {
            return AppSettings.getPrefs(context)
                    .getString("FCM-RegId", "");
        }

        public static void setPassword(Context context, int value) {
            AppSettings.getPrefs(context).edit().putInt("password", value).apply();
        }

        public static void setFcmRegId(Context context, String value) {
            AppSettings.getPrefs(context).edit().putString("FCM-RegId", value).apply();
        }
    }

    /**
     * Keeps the last app-rate date in a private "AppRate" file; it reads 0 when never set.
     */
    public class AppRatePrefs{

        private final String prefsName = "AppRate";
        private Context context;
        private final String lastRateDateKey = "showed_app_rate_date";

        public AppRatePrefs(Context context) {
            this.context = context;
        }

        private SharedPreferences getPrefs() {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        public long getLastRateDate() {
            return getPrefs().getLong(lastRateDateKey, 0);
        }

        public void setLastRateDate(long date) {
            getPrefs().edit().putLong(lastRateDateKey, date).apply();
        }
    }

    /**
     * The signed-in user's account as the account screen shows it, with the tracker and the IP
     * data store that screen reports to.
     */
    public class AccountPrefs {

        private final Context context;
        private final LoginPrefs loginPrefs;
        private final unnamed.Tracker tracker;
        private final unnamed.IpDataStore ipDataStore;

        public AccountPrefs(Context context, LoginPrefs loginPrefs, unnamed.Tracker tracker,
                            unnamed.IpDataStore ipDataStore) {
            this.context = context;
            this.loginPrefs = loginPrefs;
            this.tracker = tracker;
            this.ipDataStore = ipDataStore;
        }
    }

    public class LogoutHandler {

        private Context context;

        private LoginPrefs loginPrefs;
        private VpnController vpnController;
        private DataHolder dataHolder;

        public LogoutHandler(Context context, LoginPrefs prefs, VpnController vpnController, DataHolder dataHolder) {
            this.context = context;
            this.loginPrefs = prefs;
            this.vpnController = vpnController;
            this.dataHolder = dataHolder;
        }

        /**
         * Runs in this order: send the VPN disconnect, stop the Wi-Fi monitor, wipe VPN prefs and
         * saved profiles, clear the injected settings, blank the login fields, then clear the
         * in-memory data and reset the controller.
         */
        public void logout() {
            // The intent names VpnControlReceiver by class, so only that receiver gets it;
            // sendBroadcast is asynchronous, so the disconnect may still be running while the
            // later steps clear state.
            context.sendBroadcast(new Intent("com.core.androidclient.util.VpnControlReceiver.ACTION_DISCONNECT_VPN").setClass(context, com.core.androidclient.util.VpnControlReceiver.class));

            Intent intent = new Intent(context.getApplicationContext(), WifiMonitorService.class);
            // stopService has no effect if the monitor is not running.
            context.getApplicationContext().stopService(intent);

            VpnPrefs.clearAll(context.getApplicationContext());
            VpnProfileSaver.INSTANCE.resetProfiles(context);

            // Clears only the enclosing instance's injected prefs, not the "Login" file, which is
            // why the login fields are reset below.
            AppSettings.clearSettings(AppSettings.this);
            // Passing null removes the key, so getUserId returns an empty string afterwards.
            loginPrefs.setUserId(null);
            // Also removes the mirrored token held by ConfigHelper, through setSessionToken.
            loginPrefs.setSessionToken(null);
            // Email and web login are removed the same way and then read back as empty strings.
            loginPrefs.setUserEmail(null);
            loginPrefs.setWebLogin(null);
            // The user type is set to ANONYMOUS rather than removed.
            loginPrefs.setUserType(UserType.ANONYMOUS);
            dataHolder.clear();
            vpnController.reset();
        }
    }
}
