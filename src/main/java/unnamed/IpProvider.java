package unnamed;

import java.util.List;

/**
 * A source of VPN server addresses.
 */
public interface IpProvider {

    /** All known addresses, best first. */
    List getAddresses();
}
