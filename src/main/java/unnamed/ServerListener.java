package unnamed;

/**
 * The running VPN logic, told when the user picks another server.
 */
public interface ServerListener {

    void onServerChanged(VpnServer2 server);

    /** The state machine: the current state, and actions applied to it. */
    VpnStateMachine getStatus();

    /** Takes CONNECT and DISCONNECT requests. */
    SupportTicketCallback getController();

    /** The server the VPN logic connects to. */
    VpnServer2 getCurrentServer();

    /** The server list the VPN logic chooses from. */
    VpnServerList getVpnServerList();

    /** Where the network types the protection covers are kept. */
    ValueStore<java.util.Set<State>> getSelectionStore();

    /** Where the reconnect flag is kept. */
    ValueStore<Boolean> getProtocolStore();

    /** Whether the protection covers this network type (as the selection store last got it). */
    boolean isProtected(State networkType);
}
