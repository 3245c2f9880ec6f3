package unnamed;

/**
 * The Wi-Fi network the device was on when a VPN session record was made: its name, or null when
 * the device was not on Wi-Fi.
 */
public final class WifiState {
    private final String ssid;

    public WifiState(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WifiState && (ssid == null ? ((WifiState) o).ssid == null : ssid.equals(((WifiState) o).ssid));
    }

    @Override
    public int hashCode() {
        return ssid == null ? 0 : ssid.hashCode();
    }

    @Override
    public String toString() {
        return "WifiState(ssid=" + ssid + ")";
    }
}
