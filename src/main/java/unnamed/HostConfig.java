package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The API addresses the app keeps besides its host name: the "host:port" entries last saved with
 * {@link VpnPrefs#saveApiVpnIpAddresses(List)}.
 */
public class HostConfig {

    /** The saved entries; empty when none were saved. */
    public List<String> getHosts() {
        return new ArrayList<String>(VpnPrefs.getApiVpnIpAddresses());
    }
}
