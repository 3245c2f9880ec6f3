package unnamed;

/**
 * An action the VPN state machine applies: a connect starts, the tunnel is up, a disconnect
 * starts, the connect waits for a network, or something failed.
 */
public abstract class StateAction {

    /** A connect has started. */
    public static class ConnectAction extends StateAction {
    }

    /** The tunnel is up. */
    public static class ConnectedAction extends StateAction {
    }

    /** A disconnect has started. */
    public static class DisconnectAction extends StateAction {
    }

    /** The connect waits until a network is available. */
    public static class AwaitNetworkAction extends StateAction {
    }

    /** Something failed; the event says what. */
    public static class FailAction extends StateAction {
        private final VpnEvent event;

        public FailAction(VpnEvent event) {
            this.event = event;
        }

        public VpnEvent getEvent() {
            return event;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
