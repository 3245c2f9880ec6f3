/*
 * Receives lifecycle events and passes each one, with its source, to LifecycleHost.dispatch for
 * the stored host, giving null as the second argument.
 */
package unnamed;

public final class LifecycleForwarder implements androidx.lifecycle.i {
    public final LifecycleHost host;

    public LifecycleForwarder(LifecycleHost host, LifecycleTarget target) {
        this.host = host;
    }

    @Override
    public final void b(LifecycleSource source, androidx.lifecycle.g.b event) {
        LifecycleHost.dispatch(this.host, null, source, event);
    }
}
