package unnamed;

/**
 * The VPN state machine as its users see it: the current state, the current session record, and
 * applying an action to it. As a StateChangeHandler it takes the backends' state changes.
 */
public interface VpnStateMachine extends StateChangeHandler {

    VpnState getState();

    /** The record of the current (or last) VPN session. */
    VpnConnection getStatus();

    /**
     * Applies the action to the state machine.
     *
     * @param status the VPN backend's last status, or null when the action does not come from a
     *               backend
     */
    void onAction(StateAction action, VpnStatus status);

    /** An action reported by (or on behalf of) a backend; null when none is concerned. */
    @Override
    default void handleStateChange(StateAction action, VpnBackend backend) {
        onAction(action, backend == null ? null : backend.getStatus());
    }
}
