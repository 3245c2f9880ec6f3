/*
 * Receives a state action with a connection, and provides a static helper for calls that omit the
 * connection argument.
 */
package unnamed;

public interface StateChangeHandler {
    void handleStateChange(StateAction vpnStatusEvent, VpnBackend vpnConnection);

    abstract class StateChangeHandlerDefaults {
        public static void handleStateChange$default(
                StateChangeHandler handleState,
                final StateAction vpnState,
                VpnBackend error,
                final int mask,
                final Object marker
        ) {
            // A non-null marker means a super call, which is rejected. For example, mask 2
            // forwards (vpnState, null), while mask 0 forwards the given connection.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: handleStateChange");
            } else {
                // bit 2 set: the connection argument was omitted
                if ((mask & 0x2) != 0x0) {
                    error = null;
                }
                handleState.handleStateChange(vpnState, error);
            }
        }
    }
}
