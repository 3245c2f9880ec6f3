/*
 * Base for operations that react to data events and changes and can be canceled once. Subclasses
 * supply the matching, handling and context methods. This class keeps a paused flag, a cancel flag
 * and at most one listener. setListener must come before cancel, and cancel informs that listener
 * once, then drops it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CancellableOperation {

    /**
     * Atomic, so that exactly one caller of cancel wins the switch from false to true.
     */
    private AtomicBoolean canceled = new AtomicBoolean(false);
    private boolean paused = false;
    private OperationListener listener;

    public abstract boolean matches(EventType.Kind type);

    public abstract void handleEvent(DataEvent event);

    public abstract void handleChange(ChangeInfo change);

    public abstract boolean isSameOperation(CancellableOperation op);

    public abstract CancellableOperation withContext(QueryContext context);

    public abstract QueryContext getContext();

    public abstract DataEvent createEvent(DataChange ref, QueryContext context);

    public boolean isPaused() {

        return paused;
    }

    public boolean isCanceled() {

        return canceled.get();
    }

    public void setPaused(boolean paused) {

        this.paused = paused;
    }

    public void setListener(OperationListener listener) {

        // A listener may be attached only once, and only while the operation is not canceled; a
        // second attach or a late attach fails the check.
        Assertions.check(!isCanceled());
        Assertions.check(this.listener == null);
        this.listener = listener;
    }

    public void cancel() {

        // Only the first call flips the flag. Later calls skip the notification, and with no
        // listener set the flag still flips but nobody is informed.
        if (canceled.compareAndSet(false, true) && listener != null) {
            listener.onCanceled(this);
            listener = null;
        }
    }
}
