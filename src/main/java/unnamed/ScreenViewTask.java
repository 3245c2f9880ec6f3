/*
 * Asks the parent AnalyticsBridge's MeasurementService, after a null check, to deliver the current
 * screen class to the listener; reportEmpty gives the listener null instead.
 */
package unnamed;

final class ScreenViewTask extends AnalyticsBridge.Task {
    private final BundleCallback listener;
    private final AnalyticsBridge parent;

    ScreenViewTask(AnalyticsBridge outer, BundleCallback b) {
        outer.super();
        listener = b;
        parent = outer;
    }

    @Override
    final void trackScreen() {
        ((MeasurementService) NullGuard.checkNotNull(AnalyticsBridge.getService(parent))).getCurrentScreenClass(listener);
    }

    @Override
    protected final void reportEmpty() {
        listener.onResult(null);
    }
}
