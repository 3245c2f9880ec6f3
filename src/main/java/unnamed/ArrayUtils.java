/*
 * Static facade over array helpers: each method forwards its arguments unchanged to
 * ArrayOperations or ArrayQueries and returns that result. It adds no checks of its own, so empty,
 * null or out-of-range input behaves exactly as it does in the target method.
 */
package unnamed;

import java.util.List;

public abstract class ArrayUtils extends ArrayQueries {
    /**
     * The first six methods forward to ArrayOperations, and the rest forward to ArrayQueries.
     */
    public static List asList(Object[] array) {
        return ArrayOperations.asList(array);
    }

    public static byte[] copyBytesInto(byte[] source, byte[] destination, int offset, int start, int end) {
        return ArrayOperations.copyBytesInto(source, destination, offset, start, end);
    }

    /**
     * mask and marker are passed through as given; this class never reads them.
     */
    public static byte[] copyBytesIntoDefaults(byte[] source, byte[] destination, int offset, int start, int end, int mask, Object marker) {
        return ArrayOperations.copyBytesIntoDefaults(source, destination, offset, start, end, mask, marker);
    }

    public static byte[] copyOfRange(byte[] source, int start, int end) {
        return ArrayOperations.copyOfRange(source, start, end);
    }

    public static void fill(Object[] array, Object value, int start, int end) {
        ArrayOperations.fill(array, value, start, end);
    }

    public static void fillDefaults(Object[] array, Object value, int start, int end, int mask, Object marker) {
        ArrayOperations.fillDefaults(array, value, start, end, mask, marker);
    }

    /**
     * These methods share names with static methods of the superclass ArrayQueries, so they hide
     * the inherited ones; calls through either class reach the same code.
     */
    public static boolean contains(Object[] array, Object value) {
        return ArrayQueries.contains(array, value);
    }

    public static List asImmutableList(Object[] array) {
        return ArrayQueries.asImmutableList(array);
    }

    public static ArrayView toImmutableSet(Object[] array) {
        return ArrayQueries.toImmutableSet(array);
    }

    public static int length(Object[] array) {
        return ArrayQueries.length(array);
    }

    public static Object get(Object[] array, int index) {
        return ArrayQueries.get(array, index);
    }

    public static char firstChar(char[] chars) {
        return ArrayQueries.firstChar(chars);
    }

    public static Object getFirst(Object[] array) {
        return ArrayQueries.getFirst(array);
    }

    public static List asReadOnlyList(Object[] array) {
        return ArrayQueries.asReadOnlyList(array);
    }

    public static List asModifiableList(Object[] array) {
        return ArrayQueries.asModifiableList(array);
    }
}
