package unnamed;

/**
 * The kind of network the device is on now.
 */
public interface NetworkStateProvider {

    State getNetworkType();
}
