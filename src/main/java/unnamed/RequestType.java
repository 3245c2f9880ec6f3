package unnamed;

/**
 * What a VPN request asks for.
 */
public enum RequestType {
    CONNECT,
    DISCONNECT
}
