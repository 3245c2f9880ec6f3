package unnamed;

import java.util.List;

/**
 * Where VPN server addresses come from, in three tiers tried in order.
 */
public interface IpDataSource {

    List<String> getPrimaryAddresses();

    List<String> getSecondaryAddresses();

    List<String> getFallbackAddresses();
}
