package unnamed;

/**
 * Whether a request may change the VPN session: a connect the service asks for on its own (for
 * example on a network change) does not undo a disconnect the user asked for.
 */
public class ConnectStrategy {

    public boolean canConnect(VpnConnection connection, Request request) {
        return !(request.getOriginator() instanceof Originator.Service
                && connection.getDropOriginator() instanceof Originator.User);
    }

    /** The user and the service may always end a session. */
    public boolean canDisconnect(VpnConnection connection, Request request) {
        return true;
    }
}
