package unnamed;

/**
 * Tells whether the internet can be reached, so a connect waits until it can.
 */
public interface WalledGardenDetector {

    boolean isInternetAvailable();
}
