/*
 * Immutable connectivity flag: true when connected, set once in the constructor and read through
 * isConnected.
 */
package unnamed;

/**
 * Network connectivity changed.
 */
public class NetworkEvent {

    private final boolean connected;

    public NetworkEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
