/*
 * Registers a handler so that cancelling the continuation with a cause also cancels the given
 * Future.
 */
package unnamed;

import java.util.concurrent.Future;

abstract class CancellableUtils {
  public static final void invokeOnCancellation(CancellableContinuation<?> cancellableContinuation,
      Future<?> f) {
    cancellableContinuation.invokeOnCancellation(new CancelFutureOnCancel(f));
  }
}
