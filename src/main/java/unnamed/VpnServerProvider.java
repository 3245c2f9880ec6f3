package unnamed;

import java.util.List;

/**
 * A source of VPN servers and their addresses (the Firebase provider): ready once it has servers
 * for the given access group.
 */
public interface VpnServerProvider {
    /** Starts an update when asked and tells whether servers are available now. */
    boolean checkIsReadyAndUpdate(boolean updateFirst);

    /** Every known IPv4 address of the access group. */
    List<String> getAllIpAddresses(AccessGroup accessGroup);

    /** The IPv4 addresses of one server of the access group; empty when the server is unknown. */
    List<String> getAllIpAddressesForServer(VpnServer2 server, AccessGroup accessGroup);

    /** One entry per server. */
    List<VpnServer2> getVpnServerInfoList(AccessGroup accessGroup);
}
