/*
 * Static argument, state and null checks that each throw the matching standard exception with the
 * given message.
 */
package unnamed;

public abstract class Preconditions3 {

    public static void checkArgument(boolean expression, String errorMessage) {

        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static Object checkNotNullNoMessage(Object reference) {

        // Calling getClass on null throws NullPointerException with no message; otherwise the same
        // reference is returned, for use inline.
        reference.getClass();
        return reference;
    }

    public static Object checkNotNull(Object reference, String errorMessage) {

        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    public static void checkState(boolean expression, String errorMessage) {

        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }
}
