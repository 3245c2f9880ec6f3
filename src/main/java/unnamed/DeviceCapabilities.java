/*
 * Interface exposing four boolean status queries: active, paused, enabled and running.
 */
package unnamed;

public interface DeviceCapabilities {
    boolean isActive();

    boolean isPaused();
    
    boolean isEnabled();

    boolean isRunning();
}
