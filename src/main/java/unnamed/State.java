package unnamed;

/**
 * The kind of network the device is on, as the protection settings and connection records see it.
 * NONE stands for no network at all.
 */
public enum State {
    NONE,
    MOBILE,
    WIFI_SECURE,
    WIFI_INSECURE,
    WIFI_UNKNOWN
}
