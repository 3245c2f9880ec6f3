/*
 * An empty coroutine-style context that behaves as the identity element. fold hands back the
 * initial value untouched, get finds nothing, minusKey leaves it unchanged, and plus yields the
 * other context. The private constructor leaves EMPTY as the way to reach it from code.
 */
package unnamed;

import java.io.Serializable;

public final class EmptyContext implements Context2, Serializable {


    public static final EmptyContext EMPTY = new EmptyContext();

    @Override
    public Object fold(Object initial, Bundle2 operation) {
        Check.checkNotNullParameter(operation, "operation");
        return initial;
    }

    @Override
    public Context2.Element get(Context2.Key key) {
        Check.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public Context2 minusKey(Context2.Key key) {
        Check.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public Context2 plus(Context2 context) {
        Check.checkNotNullParameter(context, "context");
        // Adding any context to the empty one gives that context itself, e.g. EMPTY.plus(c)
        // returns c.
        return context;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }

    private EmptyContext() {
    }
}
