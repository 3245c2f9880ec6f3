package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A source of VPN server addresses for the server selector.
 */
public interface IpProvider {

    /** All known addresses, best first. */
    List getAddresses();

    /** Ready when it knows any address; the stored sets need no update of their own. */
    default boolean checkIsReadyAndUpdate(boolean allowNetworkRequest) {
        return !getAddresses().isEmpty();
    }

    /** Every known address; the stored sets are not split by access group. */
    default List getAllIpAddresses(AccessGroup accessGroup) {
        return getAddresses();
    }

    /**
     * The known addresses that belong to the server. The stored sets do not say which server an
     * address belongs to, so only the server's own address qualifies.
     */
    default List getAllIpAddressesForServer(VpnServer2 server, AccessGroup accessGroup) {
        List<String> result = new ArrayList<>();
        if (getAddresses().contains(server.getAddress())) {
            result.add(server.getAddress());
        }
        return result;
    }
}
