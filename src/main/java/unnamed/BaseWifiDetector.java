package unnamed;

import android.net.wifi.WifiManager;

import com.core.androidclient.util.info.WifiInfo.WifiSecurity;

/**
 * Rates the security of the Wi-Fi network the device is connected to. A subclass finds the
 * current network among the scan results and rates it.
 */
public abstract class BaseWifiDetector {

    private final WifiManager wifiManager;

    BaseWifiDetector(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /** The rating of the network found by the last {@link #findCurrentNetwork} call. */
    abstract WifiSecurity getSecurityType(WifiManager wifiManager);

    /** Looks the connected network up; false when it is not (yet) among the scan results. */
    public abstract boolean findCurrentNetwork(WifiManager wifiManager);

    /** The connected network's security, UNKNOWN while it is not among the scan results. */
    public WifiSecurity detectSecurity() {
        if (!findCurrentNetwork(wifiManager)) {
            return WifiSecurity.UNKNOWN;
        }
        return getSecurityType(wifiManager);
    }
}
