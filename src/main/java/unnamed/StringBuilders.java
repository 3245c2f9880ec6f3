/*
 * Creates a StringBuilder sized at eight characters per expected element, capped at 2^30.
 */
package unnamed;

public abstract class StringBuilders {
    static StringBuilder createBuilder(int expectedSize) {
        Checks.checkNonnegative(expectedSize, "size");
        // The multiply is done in long so large sizes cannot overflow int. For example, 10 gives
        // capacity 80, and 200,000,000 gives 1.6 billion, which is capped at 1,073,741,824.
        int initialCapacity = (int) Math.min(expectedSize * 8L, 1_073_741_824L);
        return new StringBuilder(initialCapacity);
    }
}
