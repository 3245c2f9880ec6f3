/*
 * Holds two integer constants and a private array pairing them.
 */
package unnamed;

public abstract class VpnConstants {
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    private static final int[] PAIR_VALUES = new int[] { VALUE_ONE, VALUE_TWO };
}
