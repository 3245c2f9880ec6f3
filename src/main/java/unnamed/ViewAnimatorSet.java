/*
 * Groups ViewAnimation items so they share a duration, interpolator and listener and start
 * together. start applies the shared settings and starts each item. After that, setters and
 * addAnimation are ignored until cancel or the last item's end resets the started flag. A single
 * adapter turns the items' callbacks into one start report and one end report.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;

public class ViewAnimatorSet {
    private Interpolator interpolator;
    private boolean started;

    final ArrayList items = new ArrayList<>();

    /**
     * One adapter is shared by all items; it counts ends so the listener hears about the end only
     * after every item has finished.
     */
    private final ViewAnimationListener listenerAdapter = new ViewAnimationListener() {
        private boolean startNotified;
        private int endedCount;

        @Override
        public void onAnimationStart(View view) {
            // Only the first start is forwarded, as onViewClicked(null), until the adapter resets.
            if (this.startNotified) return;
            this.startNotified = true;
            ViewCallbacks callbacks = listener;
            if (callbacks != null) {
                callbacks.onViewClicked(null);
            }
        }

        @Override
        public void onAnimationEnd(View view) {
            this.endedCount++;
            ArrayList items = ViewAnimatorSet.this.items;
            // Example: with 3 items, the first two ends return here, and the third triggers
            // onViewHidden(null) and the reset.
            if (this.endedCount != items.size()) {
                return;
            }
            ViewCallbacks callbacks = ViewAnimatorSet.this.listener;
            if (callbacks != null) {
                callbacks.onViewHidden(null);
            }
            this.reset();
        }

        void reset() {
            this.startNotified = false;
            this.endedCount = 0;
            ViewAnimatorSet.this.reset();
        }
    };

    ViewCallbacks listener;

    private long duration = -1L;

    public void cancel() {
        // Cancels every item and clears the flag only when started; when not started the call does
        // nothing.
        if (!this.started) return;

        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) ((ViewAnimation) iterator.next()).cancel();

        this.started = false;
    }

    public ViewAnimatorSet addAnimation(ViewAnimation viewAnimation) {
        if (!this.started) this.items.add(viewAnimation);

        return this;
    }

    /**
     * Adds both items even when started, unlike addAnimation, and delays second by first's current
     * duration. Example: a 300 ms first gives second a 300 ms start delay.
     */
    public ViewAnimatorSet playSequentially(ViewAnimation first, ViewAnimation second) {
        this.items.add(first);

        second.setStartDelay(first.getDuration());
        this.items.add(second);

        return this;
    }

    public ViewAnimatorSet setDuration(long duration) {
        if (!this.started) this.duration = duration;

        return this;
    }

    public ViewAnimatorSet setInterpolator(Interpolator interpolator) {
        if (!this.started) this.interpolator = interpolator;

        return this;
    }

    public ViewAnimatorSet setListener(ViewCallbacks callbacks) {
        if (!this.started) this.listener = callbacks;

        return this;
    }

    void reset() {
        this.started = false;
    }

    public void start() {
        if (this.started) return;

        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            ViewAnimation animation = (ViewAnimation) iterator.next();
            // The default of -1, or any negative value, leaves each item's own duration, while 0
            // or more overrides it. The adapter is attached only when a listener was set.
            if (this.duration >= 0L) animation.setDuration(this.duration);

            if (this.interpolator != null) animation.setInterpolator(this.interpolator);
            if (this.listener != null) animation.setListener(this.listenerAdapter);

            animation.start();
        }

        this.started = true;
    }
}
