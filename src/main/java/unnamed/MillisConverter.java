/*
 * Converts milliseconds to whole seconds by integer division, e.g. 1999 gives 1; -1 passes through
 * unchanged.
 */
package unnamed;

public abstract class MillisConverter {
    public static int millisToSeconds(int millis) {
        if (millis == -1)
            return -1;
        else
            return millis / 1000;
    }
}
