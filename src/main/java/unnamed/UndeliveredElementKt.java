/*
 * Runs an undelivered-element callback for an object and passes on any failure it throws.
 * bindHandler wraps the callback as a one-argument function that ignores its cause and calls
 * callUndeliveredElement. callUndeliveredElement calls callUndeliveredElementCatching and, if an
 * exception comes back, hands it with the context to kotlinx.coroutines.a.a.
 */
package unnamed;

import kotlinx.coroutines.internal.UndeliveredElementException;

public abstract class UndeliveredElementKt {
    public static final Function1 bindHandler(Function1 function1, Object obj, Context2 context2) {
        final class UndeliveredHandler extends LambdaBase implements Function1 {
            UndeliveredHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object cause) {
                // The argument is cast to Throwable, and the result is always the Unit value.
                invoke((Throwable) cause);
                return UnitValue.INSTANCE;
            }

            public final void invoke(Throwable cause) {
                callUndeliveredElement(function1, obj, context2);
            }
        }
        return new UndeliveredHandler();
    }

    public static final void callUndeliveredElement(Function1 function1, Object obj, Context2 context2) {
        UndeliveredElementException callUndeliveredElementCatching$default = callUndeliveredElementCatching(function1, obj, null);
        if (callUndeliveredElementCatching$default != null) {
            kotlinx.coroutines.a.a(context2, callUndeliveredElementCatching$default);
        }
    }

    /**
     * Returns the given exception unchanged when the callback succeeds. On failure, a new
     * UndeliveredElementException wrapping the throwable is made if none was passed, or if the
     * passed one's cause is that same throwable. Otherwise the throwable is added as suppressed,
     * so several failures collect in one exception.
     */
    public static final UndeliveredElementException callUndeliveredElementCatching(Function1 function1, Object obj, UndeliveredElementException undeliveredElementException) {
        try {
            function1.invoke(obj);
            return undeliveredElementException;
        } catch (Throwable th) {
            if (undeliveredElementException == null || undeliveredElementException.getCause() == th) {
                return new UndeliveredElementException("Exception in undelivered element handler for " + obj, th);
            }
            ThrowableUtils.addSuppressed(undeliveredElementException, th);
            return undeliveredElementException;
        }
    }

    public static UndeliveredElementException callUndeliveredElementCatching$default(Function1 function1, Object obj, UndeliveredElementException undeliveredElementException, int i, Object obj2) {
        // Bit 2 of the mask marks the third argument as omitted, so it defaults to null.
        if ((i & 2) != 0) {
            undeliveredElementException = null;
        }
        return callUndeliveredElementCatching(function1, obj, undeliveredElementException);
    }
}
