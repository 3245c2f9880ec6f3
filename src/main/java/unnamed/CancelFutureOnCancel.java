/*
 * Cancels the wrapped Future without interrupting it, but only when the handler runs with a
 * non-null cause; invoke casts its argument to Throwable, delegates to onCancel, and returns
 * Unit.INSTANCE.
 */
package unnamed;

import java.util.concurrent.Future;

final class CancelFutureOnCancel extends CancelHandler {
    private final Future<?> future;

    public CancelFutureOnCancel(Future<?> future) {
        this.future = future;
    }

    @Override
    public void onCancel(Throwable cause) {
        if (cause != null) future.cancel(false);
    }

    @Override
    public Object invoke(Object throwable) {
        onCancel((Throwable) throwable);
        return Unit.INSTANCE;
    }

    @Override
    public String toString() {
        return "CancelFutureOnCancel[" + future + ']';
    }
}
