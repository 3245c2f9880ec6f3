/*
 * Works out how secure the current Wi-Fi network is. findCurrentNetwork looks through the scan
 * results for the one whose BSSID matches the connected network and keeps it. If there is no
 * match, it starts a new scan and returns false. getSecurityType then classifies the kept result's
 * capability string, so it only has a result to work with after a successful findCurrentNetwork.
 */
package unnamed;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.core.androidclient.util.info.WifiInfo.WifiSecurity;

import java.util.List;

public class WifiSecurityDetector extends BaseWifiDetector {

    private ScanResult scanResult;

    WifiSecurityDetector(WifiManager wifiManager) {
        super(wifiManager);
    }

    private ScanResult findActiveScanResult(WifiManager wifiManager) {

        WifiInfo wifiinfo = wifiManager.getConnectionInfo();

        // Without connection info there is nothing to match against.
        if (wifiinfo == null)
            return null;

        List<ScanResult> scanResults;

        scanResults = wifiManager.getScanResults();

        if (scanResults == null)
            return null;

        for (ScanResult curr : scanResults) {
            // The first scan result whose BSSID equals the connected BSSID wins; a null connected
            // BSSID matches nothing.
            if (curr.BSSID.equals(wifiinfo.getBSSID()))
                return curr;
        }

        return null;
    }

    private String detectSecurityType(String caps) {
        // Order matters: WPA2 modes are tested first, so capabilities such as
        // "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" count as "WPA2-PSK".
        String[] modes = {"WPA2-PSK","WPA2-EAP", "WPA-PSK",
                "WPA-EAP","WEP"};
        for (String curr : modes)
            if((caps != null) && caps.contains(curr))
                return curr;
        // Null capabilities, or none of the listed modes, count as open.
        return "OPEN";
    }

    @Override
    WifiSecurity getSecurityType(WifiManager wifiManager) {
        if(scanResult == null)
            return WifiSecurity.UNKNOWN;
        String security = detectSecurityType(scanResult.capabilities);
        // Of the possible results, only "WPA2-PSK" and "WPA2-EAP" occur inside this string, so
        // WPA, WEP and OPEN are all insecure; e.g. "[WPA-PSK-TKIP]" gives INSECURE.
        boolean isSecure = "WPA2-PSK,WPA2-EAP".contains(security);
        return isSecure?WifiSecurity.SECURE:WifiSecurity.INSECURE;
    }

    @Override
    public boolean findCurrentNetwork(WifiManager wifiManager) {
        // Cleared first so a failed lookup leaves no stale result for getSecurityType.
        scanResult = null;

        List<ScanResult> scanResults = wifiManager.getScanResults();

        // A null result list returns false without starting a scan.
        if(scanResults == null)
            return false;

        scanResult = findActiveScanResult(wifiManager);

        if(scanResult == null)
            wifiManager.startScan();
        else
            return true;

        return false;
    }
}
