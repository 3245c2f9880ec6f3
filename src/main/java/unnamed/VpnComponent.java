package unnamed;

/**
 * The VPN side's objects, shared by the whole application.
 */
public interface VpnComponent {

    VpnProfileStore getVpnProfileStore();

    /** Null while no VPN logic is running. */
    ServerListener getServerListener();
}
