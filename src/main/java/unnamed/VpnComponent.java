package unnamed;

import java.util.List;

/**
 * The VPN side's objects, shared by the whole application.
 */
public interface VpnComponent {

    VpnProfileStore getVpnProfileStore();

    /** The VPN logic, made on first use. */
    ServerListener getServerListener();

    /** The server list sources, in the order they are tried. */
    List<VpnServerProvider> getServerSources();
}
