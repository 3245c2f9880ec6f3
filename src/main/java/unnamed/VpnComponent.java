package unnamed;

import java.util.List;

/**
 * The VPN side's objects, shared by the whole application.
 */
public interface VpnComponent {

    VpnProfileStore getVpnProfileStore();

    /** Null while no VPN logic is running. */
    ServerListener getServerListener();

    /** The server list sources, in the order they are tried. */
    List<VpnServerProvider> getServerSources();
}
