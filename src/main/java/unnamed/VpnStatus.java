package unnamed;

/**
 * A VPN backend's last reported status.
 */
public interface VpnStatus {

    /** The backend's status code; 2 means the VPN profile has ended. */
    int getStatusCode();

    /** The profile the backend runs. */
    Profile getProfile();
}
