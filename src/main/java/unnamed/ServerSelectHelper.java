package unnamed;

/**
 * Chooses the address to connect to for a server.
 */
public interface ServerSelectHelper {

    /** The chosen address, or null when none could be chosen. */
    String selectServer(VpnServer2 targetServer);
}
