package unnamed;

/**
 * The Wi-Fi network the device is on now, recorded with each VPN session.
 */
public interface WifiStateProvider {

    WifiState getWifiState();
}
