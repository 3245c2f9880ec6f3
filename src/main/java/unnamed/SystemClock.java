/*
 * Provides TimeProvider time as wall-clock milliseconds since the Unix epoch.
 */
package unnamed;

public class SystemClock implements TimeProvider {
    @Override
    public long now() {
        return java.lang.System.currentTimeMillis();
    }
}
