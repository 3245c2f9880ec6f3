package unnamed;

/**
 * The VPN logic as logout sees it: reset drops the running connection and its state.
 */
public interface VpnController {

    void reset();
}
