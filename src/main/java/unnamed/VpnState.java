package unnamed;

/**
 * State of the VPN connection as the VPN logic reports it.
 */
public enum VpnState {
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED,
    /** A connection was asked for while no network is available; it starts once one is. */
    WAITING_NETWORK
}
