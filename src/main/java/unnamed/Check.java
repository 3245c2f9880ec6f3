/*
 * Routes each check to Preconditions. notNull and checkNotNullParameter are the same parameter
 * check under two names, expressionNotNull checks an expression's value, and equal returns the
 * answer of Preconditions.areEqual.
 */
package unnamed;

/**
 * The null and equality checks of the VPN request processor and state machine.
 */
public final class Check {
    private Check() {
    }

    public static void notNull(Object value, String paramName) {
        Preconditions.checkNotNullParameter(value, paramName);
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        Preconditions.checkNotNullParameter(value, paramName);
    }

    public static void expressionNotNull(Object value, String expression) {
        Preconditions.checkNotNullExpressionValue(value, expression);
    }

    public static boolean equal(Object first, Object second) {
        return Preconditions.areEqual(first, second);
    }
}
