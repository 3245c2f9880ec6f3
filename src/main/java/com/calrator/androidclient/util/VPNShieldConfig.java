/*
 * Reads and writes the app's settings in the default SharedPreferences file: VPN permission state,
 * the last message id, auto-start and reconnect flags, per-network encryption flags and the chosen
 * VPN protocol. It also converts between protocol enum values and their stored or displayed
 * strings. One shared instance keeps the latest application Context. SignIn keeps the last login
 * in its own "Login" file, and Gcm keeps its values in the default file.
 */
package com.calrator.androidclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.core.androidclient.util.state_machine.IStateMachine.VpnProtocol;
import com.calrator.androidclient.R;

/**
 * @description this class contain method for save or load any vpn or application
 * preferences
 */
public class VPNShieldConfig {

    private static final String LOG_TAG = VPNShieldConfig.class.getSimpleName();

    private Context mContext;

    /**
     * The instance is created eagerly. Its mContext is null until getInstance runs, so instance
     * methods depend on getInstance being called first.
     */
    private static final VPNShieldConfig instance = new VPNShieldConfig();

    private static final String PREFS_VPN_PERMISSIONS_REQUEST_ACTIVE = "vpn_request_active";
    private static final String PREFS_OLD_CODE_VERSION = "old_code_version";
    private static final String PREFS_LAST_MESSAGE_ID = "last_message_id";

    private VPNShieldConfig() {
    }

    public static VPNShieldConfig getInstance(Context context) {
        synchronized (instance) {
            // Each call replaces the stored context with the application context, which lives as
            // long as the process.
            instance.mContext = context.getApplicationContext();
            return instance;
        }
    }

    public boolean isVpnRequsetActive() {
        SharedPreferences prefs = getSharedPreferences(mContext);
        return prefs.getBoolean(PREFS_VPN_PERMISSIONS_REQUEST_ACTIVE, false);
    }

    public void setVpnRequestActive(boolean isActive) {
        SharedPreferences prefs = getSharedPreferences(mContext);
        // commit writes to disk synchronously before it returns.
        prefs.edit().putBoolean(PREFS_VPN_PERMISSIONS_REQUEST_ACTIVE, isActive).commit();
    }

    /**
     * @return id of last received message
     */
    public String getLastMessageId() {
        SharedPreferences prefs = getSharedPreferences(mContext);
        return prefs.getString(PREFS_LAST_MESSAGE_ID, null);
    }

    public void setLastMessageId(String id) {
        SharedPreferences prefs = getSharedPreferences(mContext);
        prefs.edit().putString(PREFS_LAST_MESSAGE_ID, id).commit();
    }

    public boolean isAutoStart() {
        SharedPreferences prefs = getSharedPreferences(mContext);
        // With no saved value, auto-start and auto-reconnect are on.
        return prefs.getBoolean(mContext.getString(R.string.key_start_vpn_automatically), true);
    }

    public boolean isAutoReconnect() {
        SharedPreferences prefs = getSharedPreferences(mContext);
        return prefs.getBoolean(mContext.getString(R.string.key_auto_reconnect), true);
    }

    public boolean isEncryptSecureWifi() {
        SharedPreferences prefs = getSharedPreferences(mContext);
        return prefs.getBoolean(mContext.getString(R.string.key_encrypt_secure), false);
    }

    public boolean isEncryptInsecureWifi() {
        SharedPreferences prefs = getSharedPreferences(mContext);
        // Insecure Wi-Fi is the only encryption flag that defaults to true. This means that on a
        // fresh install MonitorServiceHelper still finds something to encrypt.
        return prefs.getBoolean(mContext.getString(R.string.key_encrypt_insecure), true);
    }

    public boolean isEncryptMobile() {
        SharedPreferences prefs = getSharedPreferences(mContext);
        return prefs.getBoolean(mContext.getString(R.string.key_encrypt_mobile), false);
    }

    public boolean isEncryptAll() {
        SharedPreferences prefs = getSharedPreferences(mContext);
        return prefs.getBoolean(mContext.getString(R.string.key_encrypt_all), false);
    }

    public VpnProtocol getVpnProtocol() {
        SharedPreferences prefs = getSharedPreferences(mContext);
        // With no saved value, the protocol falls back to the "auto" string, which
        // stringToProtocol maps to AUTO.
        String vpnString = prefs.getString(mContext.getString(R.string.key_vpn_protocol),
                mContext.getString(R.string.value_vpn_protocol_auto));
        return stringToProtocol(vpnString);
    }

    /**
     * A null or unknown string maps to AUTO, so old or corrupt stored values do not fail.
     */
    public VpnProtocol stringToProtocol(String protocolString) {
        if (mContext.getString(R.string.value_vpn_protocol_ipsec).equals(protocolString)) {
            return VpnProtocol.STRONG_SWAN;
        } else if (mContext.getString(R.string.value_vpn_protocol_openvpn).equals(protocolString)) {
            return VpnProtocol.OPEN_VPN;
        } else {
            return VpnProtocol.AUTO;
        }
    }

    /**
     * This is the inverse of stringToProtocol, so each enum value stored as a string reads back as
     * the same value.
     */
    public String protocolToString(VpnProtocol vpnProtocol) {
        Log.d(LOG_TAG, "protocolToString, profile: " + vpnProtocol);
        String protocolString;
        switch (vpnProtocol) {
            case STRONG_SWAN: {
                protocolString = mContext.getString(R.string.value_vpn_protocol_ipsec);
                break;
            }
            case OPEN_VPN: {
                protocolString = mContext.getString(R.string.value_vpn_protocol_openvpn);
                break;
            }
            case AUTO:
            default: {
                protocolString = mContext.getString(R.string.value_vpn_protocol_auto);
                break;
            }
        }
        return protocolString;
    }

    /**
     * Gives the display name for a protocol. AUTO has no protocol name of its own and shows the
     * "unknown" string.
     */
    public String currentProtocolToReadableString(VpnProtocol vpnProtocol) {
        String protocolString;
        switch (vpnProtocol) {
            case STRONG_SWAN: {
                protocolString = mContext.getString(R.string.protocol_name_ipsec);
                break;
            }
            case OPEN_VPN: {
                protocolString = mContext.getString(R.string.protocol_name_openvpn);
                break;
            }
            case AUTO:
            default: {
                protocolString = mContext.getString(R.string.unknown);
                break;
            }
        }
        return protocolString;
    }

    // ========================================================================
    // Helper methods
    // ========================================================================

    private static SharedPreferences getSharedPreferences(Context context) {
        // The instance settings and Gcm both use this default file.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void deleteConfig() {
        // Clears every key in the default file, including the Gcm values and the last message id.
        // The SignIn login is kept because it lives in the separate "Login" file.
        getSharedPreferences(mContext).edit().clear().commit();
    }

    // ========================================================================
    // Sign In/Registration/Sign Up
    // ========================================================================

    public static class SignIn {

        /**
         * Kept in a private file named by PREFS_NAME_LOGIN, so deleteConfig does not erase it.
         */
        private static final String PREFS_LAST_SUCCESS_LOGIN = "last_successful_login";
        private static final String PREFS_NAME_LOGIN = "Login";

        public static String getLastSuccessLogin(Context context) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME_LOGIN, Context.MODE_PRIVATE);
            return prefs.getString(PREFS_LAST_SUCCESS_LOGIN, null);
        }

        public static void saveLastSuccessLogin(Context context, String lastLogin) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME_LOGIN, Context.MODE_PRIVATE);
            prefs.edit().putString(PREFS_LAST_SUCCESS_LOGIN, lastLogin).commit();
        }
    }

    // ========================================================================
    // GCM
    // ========================================================================

    public static class Gcm {

        public static final String PREFS_REG_ID = "GCM-RegId";
        public static final String PREFS_APP_VERSION = "password";

        /**
         * Returned by getAppVersion when no version code has been saved.
         */
        public static final int INVALID_APP_VERSION = -1;

        public static String getPrefsGcmRegId(Context context) {
            SharedPreferences prefs = getSharedPreferences(context);
            // Returns an empty string, not null, when no registration id has been saved.
            return prefs.getString(PREFS_REG_ID, "");
        }

        public static void savePrefsRegId(Context context, String regId) {
            SharedPreferences prefs = getSharedPreferences(context);
            prefs.edit().putString(PREFS_REG_ID, regId).commit();
        }

        public static int getAppVersion(Context context) {
            SharedPreferences prefs = getSharedPreferences(context);
            // Get saved version code for the app
            return prefs.getInt(PREFS_APP_VERSION, INVALID_APP_VERSION);
        }

        public static void saveAppVersion(Context context, int versionCode) {
            SharedPreferences prefs = getSharedPreferences(context);
            prefs.edit().putInt(PREFS_APP_VERSION, versionCode).commit();
        }

    }

}
