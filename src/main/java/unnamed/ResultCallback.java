package unnamed;

/**
 * Told of each VPN state change, so it can settle the request the change answers.
 */
public interface ResultCallback {

    void onStateChange(StateChangeEvent event);
}
