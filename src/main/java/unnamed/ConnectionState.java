/*
 * Reports three separate status checks: connected, ready and available.
 */
package unnamed;

public interface ConnectionState {

  boolean isConnected();

  boolean isReady();

  boolean isAvailable();
}
