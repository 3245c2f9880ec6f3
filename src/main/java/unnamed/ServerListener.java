package unnamed;

/**
 * The running VPN logic, told when the user picks another server.
 */
public interface ServerListener {

    void onServerChanged(VpnServer2 server);
}
