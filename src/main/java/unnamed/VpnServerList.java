package unnamed;

import java.util.Set;

/**
 * The server list the VPN logic chooses from.
 */
public interface VpnServerList {

    /** Keeps only servers offering one of the given protocols. */
    void setFilter(Set<VpnProtocol> protocols);
}
