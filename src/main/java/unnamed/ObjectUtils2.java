/*
 * Static helpers for null checks, default strings, equality and hashing. equal and hash delegate
 * through ObjectsHelper to java.util.Objects.
 */
package unnamed;

import java.util.Objects;

public abstract class ObjectUtils2 {

    /**
     * Returns the reference unchanged, so it can be checked and assigned in one expression.
     */
    public static Object requireNonNullWithMessage(Object reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    public static Object requireNonNull(Object reference) {
        // Throws a NullPointerException when reference is null.
        reference.getClass();
        return reference;
    }

    public static String toStringOrDefault(
        Object object, String nullDefault) {
        return (object != null) ? object.toString() : nullDefault;
    }

    /**
     * Two nulls are equal, a null and a non-null are not, and otherwise a.equals(b) decides.
     */
    public static boolean equal(Object a, Object b) {
        return ObjectsHelper.equal(a, b);
    }

    public static int hash(Object... objects) {
        return ObjectsHelper.hash(objects);
    }

    abstract static class ObjectsHelper {
        static boolean equal(Object a, Object b) {
            return Objects.equals(a, b);
        }
        /**
         * The result matches Arrays.hashCode of the argument array, so hash(a, b) depends on
         * argument order.
         */
        static int hash(Object... objects) {
            return Objects.hash(objects);
        }
    }
}
