package unnamed;

/**
 * A VPN engine the request processor drives: it starts the tunnel to an address, stops it, and
 * reports the engine's state changes to its callback. It is also the status the state machine
 * reads the session's profile from.
 */
public interface VpnBackend extends VpnStatus {

    /** Starts the tunnel to the given server address; false when it could not be started. */
    boolean start(String serverAddress);

    /** Asks the engine to stop; false when no running engine took the request. */
    boolean stop();

    /** Stops the engine and lets go of its services; the backend is not used afterwards. */
    void dispose();

    /** Receives the engine's state changes as state actions; null detaches it. */
    void setCallback(StateChangeHandler callback);

    int getProfileIndex();

    void setProfileIndex(int profileIndex);

    VpnProtocol getProtocol();

    Profile getProfile();

    /** The status the state machine is handed along with an action coming from this backend. */
    default VpnStatus getStatus() {
        return this;
    }

    /** The engines report no status code of their own. */
    @Override
    default int getStatusCode() {
        return 0;
    }

    final class DefaultImpls {
        private DefaultImpls() {
        }

        /** The profile a backend runs: its protocol and its profile index. */
        public static Profile getProfile(VpnBackend backend) {
            return new Profile(backend.getProtocol(), backend.getProfileIndex());
        }
    }
}
