/*
 * Process-wide cache of the current Wi-Fi state: enabled, connected, security class, and
 * authorization and encryption labels. refreshWifiInfo copies the latest scan results and reads
 * the supplicant state. When connected, it classifies the capabilities string of the scan result
 * whose BSSID matches the connection. Callers get the singleton through getInstance, which also
 * swaps in the latest Context, and read the public fields after a refresh. The scan-result list is
 * guarded by the instance lock.
 */
package com.core.androidclient.util.info;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.core.androidclient.R;
import com.core.androidclient.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class WifiInfo {
    private final static String LOG_TAG = "WifiInfo";
    private final static WifiInfo mInstance = new WifiInfo();
    private Context mContext;
    private WifiManager mWifiManager;
    public boolean isWifiEnabled = false;
    /**
     * @deprecated use instead {@link WifiInfo#getWifiSecurity()}
     */
    @Deprecated
    public boolean isWifiSecure = false;
    public boolean isWifiConnected = false;

    public boolean isHiddenSSID = false;

    private android.net.wifi.WifiInfo systemWifiInfo;
    private WifiSecurity mWifiSecurity = WifiSecurity.UNKNOWN;

    private final List<ScanResult> mScanResults = new ArrayList<>();
    public String authorization;
    public String encryption;
    private String mCapabilities;

    /**
     * Starts at 0, so the first refresh always runs.
     */
    private long mLastRefreshTime;
    private static final long REFRESH_INTERVAL_MILLIS = 200L;

    public android.net.wifi.WifiInfo getSystemWifiInfo() {
        return systemWifiInfo;
    }

    public enum WifiSecurity {
        SECURE, INSECURE, UNKNOWN
    }

    /**
     * Only WPA2 personal and enterprise count as secure. The check is a substring test against
     * this string, and none of the other labels (WPA-PSK, WPA-EAP, WEP, OPEN) occur in it.
     */
    final String SAFE_AUTHORIZAION_MODES = "WPA2-PSK,WPA2-EAP";


    private WifiInfo() {
    }

    /**
     * Replaces the stored Context on every call, while the WifiManager is fetched only once, from
     * the first caller's context.
     */
    public static WifiInfo getInstance(Context context) {
        mInstance.mContext = context;

        if (mInstance.mWifiManager == null) {
            mInstance.mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }

        return mInstance;
    }


    public WifiSecurity getWifiSecurity() {
        return mWifiSecurity;
    }

    /**
     * Synchronized with the security lookup, so a copy from a broadcast can't interleave with the
     * BSSID search.
     */
    synchronized void setScanResults(List<ScanResult> results) {
        mScanResults.clear();
        mScanResults.addAll(results);
    }

    /**
     * Reads live state without the refresh throttle and returns true only when the supplicant
     * reports COMPLETED. It updates isWifiEnabled and systemWifiInfo but leaves security and
     * isWifiConnected untouched.
     */
    public boolean getWifiConnected() {
        if (Constants.DEBUG) Log.d(LOG_TAG, "getWifiInfo()");

        WifiManager systemWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        isWifiEnabled = systemWifiManager.isWifiEnabled();
        if (isWifiEnabled) {
            systemWifiInfo = systemWifiManager.getConnectionInfo();
            String wifiState = systemWifiInfo.getSupplicantState().name();

            if ("COMPLETED".equals(wifiState)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any exception from the system lookup yields null.
     */
    public String getSSID() {
        if (Constants.DEBUG) Log.d(LOG_TAG, "getSSID()");

        String ssid = null;
        WifiManager systemWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        try {
            ssid = systemWifiManager.getConnectionInfo().getSSID();
        } catch (Exception ex) {
        }
        return ssid;
    }

    /**
     * don't call this too often
     */
    public WifiInfo refreshWifiInfo() {

        // Within 200 ms of the last refresh nothing is re-read, and the previous field values are
        // returned.
        if ((System.currentTimeMillis() - mLastRefreshTime) >= REFRESH_INTERVAL_MILLIS) {

            if (Constants.DEBUG) Log.d(LOG_TAG, "refreshWifiInfo()");
            refreshWifiScanResults();
            // Reset first, so a disabled or unconnected radio ends as UNKNOWN and not connected.
            mWifiSecurity = WifiSecurity.UNKNOWN;
            isWifiConnected = false;

            isWifiEnabled = mWifiManager.isWifiEnabled();

            if (isWifiEnabled) {
                systemWifiInfo = mWifiManager.getConnectionInfo();
                String wifiState = systemWifiInfo.getSupplicantState().name();

                if ("COMPLETED".equals(wifiState)) {
                    if(Constants.DEBUG) Log.d(LOG_TAG, "wifiCOMPLETED");
                    isWifiConnected = true;
                    mWifiSecurity = getWifiSecurity(mWifiManager);

                    // mCapabilities is null when no scan result matched the connected BSSID; both
                    // labels then show the localized "unknown" string.
                    if (mCapabilities == null) {
                        authorization = mContext.getString(R.string.unknown);
                        encryption = mContext.getString(R.string.unknown);
                    } else {
                        authorization = getScanResultAuthorisation(mCapabilities);
                        encryption = getScanResultEncryption(mCapabilities);
                    }
                }
            }
            // Keeps the deprecated flag in step with the enum.
            isWifiSecure = (mWifiSecurity == WifiSecurity.SECURE);
            if (Constants.DEBUG) Log.i(LOG_TAG, "getWifiInfo WIFI connected: " + isWifiConnected);
            if (Constants.DEBUG) Log.i(LOG_TAG, "getWifiInfo WIFI security: " + mWifiSecurity);
            mLastRefreshTime = System.currentTimeMillis();
        }
        return this;
    }

    /**
     * Returns false and keeps the old list when the manager gives null.
     */
    boolean refreshWifiScanResults() {
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        if (scanResults != null) {
            setScanResults(scanResults);
            return true;
        }
        return false;
    }


    private synchronized WifiSecurity getWifiSecurity(WifiManager wifiManager) {
        ScanResult currentNetworkScanResult = getCurrentScanResult(wifiManager);
        if(Constants.DEBUG) Log.v(LOG_TAG, "current network scan result" + currentNetworkScanResult);
        if(Constants.DEBUG) Log.v(LOG_TAG, "Connected network ssid" + wifiManager.getConnectionInfo().getSSID());
        if(Constants.DEBUG) Log.v(LOG_TAG, "Connected network bssid" + wifiManager.getConnectionInfo().getBSSID());

        // With no matching scan entry yet, a new scan is requested and the result stays UNKNOWN
        // until a later refresh finds the network.
        if (currentNetworkScanResult == null) {
            // just ask for another scan - hopefully information will be fetched
            mCapabilities = null;
            wifiManager.startScan();
            return WifiSecurity.UNKNOWN;
        } else {
            mCapabilities = currentNetworkScanResult.capabilities;
            // verify security
            if (SAFE_AUTHORIZAION_MODES.contains(getScanResultAuthorisation(mCapabilities))) {
                return WifiSecurity.SECURE;
            } else {
                if(Constants.DEBUG) Log.d(LOG_TAG, "WIFI_NOT_SECURE");
                return WifiSecurity.INSECURE;
            }
        }
    }

    /**
     * Matches by BSSID against the cached scan list; it runs under the lock held by
     * getWifiSecurity.
     */
    private ScanResult getCurrentScanResult(WifiManager wifiManager) {
        android.net.wifi.WifiInfo connectedWifi = wifiManager.getConnectionInfo();
        if (connectedWifi != null) {
            for (ScanResult result : mScanResults) {
                if (result.BSSID.equals(connectedWifi.getBSSID()))
                    return result;
            }
        }
        return null;
    }

    /**
     * Returns the first label in list order that occurs in the capabilities, so WPA2 wins over WPA
     * when both are present; e.g. "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]" gives "WPA2-PSK" and
     * "[ESS]" gives "OPEN".
     */
    private String getScanResultAuthorisation(String capabilities) {
        String authorization = "OPEN"; // open network by default
        // Get authorisation type
        String[] securityModes = { "WPA2-PSK", "WPA2-EAP", "WPA-PSK", "WPA-EAP", "WEP" };

        for (String securityMode : securityModes) {
            if (null != capabilities) {
                if (capabilities.contains(securityMode)) {
                    authorization = securityMode;
                    break;
                }
            }
        }
        return authorization;
    }

    /**
     * "TKIP+CCMP" is tested before "CCMP" because the latter is a substring of it; e.g.
     * "[WPA2-PSK-TKIP+CCMP]" gives "AES+TKIP", "[WPA2-PSK-CCMP]" gives "AES", and no cipher gives
     * "NONE".
     */
    private String getScanResultEncryption(String capabilities) {
        String encryption = "NONE";
        // Get encryption type
        if (capabilities.contains("TKIP+CCMP")) {
            encryption = "AES+TKIP";
        } else if (capabilities.contains("CCMP")) {
            encryption = "AES";
        } else {
            String[] securityModes = { "AES", "TKIP" };
            for (String securityMode : securityModes) {
                if (capabilities.contains(securityMode)) {
                    encryption = securityMode;
                    break;
                }
            }
        }
        return encryption;
    }

}
