package unnamed;

/**
 * Makes the VPN backend that runs a profile against a server.
 */
public interface VpnConnectionFactory {

    VpnBackend createConnection(Profile profile, VpnServer2 targetServer);
}
