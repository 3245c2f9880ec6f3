package unnamed;

/**
 * The VPN engines a profile can run on. Declaration order is the order AppSettings sorts by.
 */
public enum VpnProtocol {
    OPEN_VPN,
    STRONG_SWAN
}
