/*
 * Collecting source that runs the delegate with the collector and the continuation.
 */
package unnamed;

final class SuspendResultMapper extends CollectingSource {
    private final CoroutineContextHolder delegate;

    public SuspendResultMapper(CoroutineContextHolder delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object collect(ValueCollector collector, Continuation continuation) {
        Object result = delegate.invoke(collector, continuation);

        // pass the suspension marker through unchanged
        if (result == Binder2.getSuspendedMarker()) {
            return result;
        }
        // A finished result is discarded and replaced by UnitValue.INSTANCE.
        return UnitValue.INSTANCE;
    }
}
