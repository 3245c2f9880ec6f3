/*
 * Adapts a ReportListener to ReportingClient.Listener by passing each StatusReport straight to the
 * delegate.
 */
package unnamed;

final class ForwardingListener
        implements ReportingClient.Listener {
    final ReportListener delegate;

    @Override
    public final void onReport(StatusReport stats) {
        delegate.onReport(stats);
    }

    ForwardingListener(ReportListener delegate) {
        this.delegate = delegate;
    }
}
