package unnamed;

import kotlin.UninitializedPropertyAccessException;

/**
 * Null and state checks, in the forms the code calls: Kotlin's (checkNotNullParameter,
 * checkNotNullExpressionValue, throwUninitialized, areEqual, ...) and Guava's (checkNotNull with a
 * message, returning the value).
 */
public final class Preconditions {

    private Preconditions() {
    }

    /** @throws NullPointerException if the value is null */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /** @throws NullPointerException with the message, if the value is null */
    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }

    /**
     * For a parameter declared non-null.
     *
     * @throws NullPointerException "Parameter specified as non-null is null: parameter NAME"
     */
    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + paramName);
        }
    }

    /** The same as {@link #checkNotNullParameter}. */
    public static void checkParameterNotNull(Object value, String paramName) {
        checkNotNullParameter(value, paramName);
    }

    /**
     * For the value of an expression (often a Java call) that must not be null.
     *
     * @throws NullPointerException "EXPRESSION must not be null"
     */
    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /** The same as {@link #checkNotNullExpressionValue}. */
    public static void checkExpressionNotNull(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    /**
     * For reading a late-initialized property before it was set.
     *
     * @throws UninitializedPropertyAccessException always
     */
    public static void throwUninitialized(String propertyName) {
        throw new UninitializedPropertyAccessException("lateinit property " + propertyName + " has not been initialized");
    }

    /** The same as {@link #throwUninitialized}: it always throws. */
    public static void fail(String propertyName) {
        throwUninitialized(propertyName);
    }

    /** Whether both are null or equal. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** @throws IllegalArgumentException with the message, if the expression is false */
    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    /** @throws IllegalStateException with the message, if the expression is false */
    public static void checkState(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
