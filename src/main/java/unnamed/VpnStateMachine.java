package unnamed;

/**
 * The VPN state machine as its users see it: the current state, and applying an action to it.
 */
public interface VpnStateMachine {

    VpnState getState();

    /**
     * Applies the action to the state machine.
     *
     * @param status the VPN backend's last status, or null when the action does not come from a
     *               backend
     */
    void handle(StateAction action, VpnStatus status);
}
