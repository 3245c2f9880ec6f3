package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class for adapters that supply pages to a pager.
 *
 * <p>Subclasses must implement {@link #instantiateItem(ViewGroup, int)},
 * {@link #destroyItem(ViewGroup, int, Object)}, {@link #getCount()} and
 * {@link #isViewFromObject(View, Object)}.</p>
 */
public abstract class PagerAdapter {
    /**
     * Holds the observers added through registerDataSetObserver. DataSetObservable throws on a
     * null observer, on registering the same observer twice, and on unregistering one that is not
     * registered.
     */
    private final DataSetObservable dataSetObservable =
            new DataSetObservable();
    /**
     * A single observer set through setObserver. It is kept apart from the registered observers in
     * dataSetObservable.
     */
    private DataSetObserver observer;

    /**
     * Return the number of pages available.
     */
    public abstract int getCount();

    /**
     * Called when a change in the shown pages is going to start being made.
     * Delegates to {@link #onStartUpdate(View)}.
     */
    public void startUpdate(ViewGroup container) {
        // A ViewGroup is a View, so subclasses can override the View overload instead.
        onStartUpdate(container);
    }

    /**
     * Called from {@link #startUpdate(ViewGroup)}. Does nothing by default.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onStartUpdate(View container) {
    }

    /**
     * Create the page for the given position.
     *
     * @return an Object representing the new page
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /**
     * Remove the page for the given position.
     */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /**
     * Called when the changes in the shown pages are to be committed.
     * Delegates to {@link #onFinishUpdate(View)}.
     */
    public void finishUpdate(ViewGroup container) {
        onFinishUpdate(container);
    }

    /**
     * Called from {@link #finishUpdate(ViewGroup)}. Does nothing by default.
     */
    public void onFinishUpdate(View container) {
    }

    /**
     * Determines whether a page View is associated with the given key object
     * as returned by instantiateItem.
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Called when a page becomes the primary item.
     * Delegates to {@link #onSetPrimaryItem(View, int, Object)}.
     */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        onSetPrimaryItem(container, position, object);
    }

    /**
     * Called from {@link #setPrimaryItem(ViewGroup, int, Object)}. Does nothing by default.
     */
    public void onSetPrimaryItem(View container, int position, Object object) {
    }

    /**
     * Return a Parcelable representing the state of the adapter, or null if there is none.
     */
    public Parcelable saveState() {
        return null;
    }

    /**
     * Restore a state previously returned by saveState(). Does nothing by default.
     */
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Return a title for the given page. The default implementation returns null.
     */
    public CharSequence getPageTitle(@SuppressWarnings("UnusedParameters") int position) {
        return null;
    }

    /**
     * Return the proportional width of the given page. The default is the full width.
     */
    public float getPageWidth(@SuppressWarnings("UnusedParameters") int position) {
        // 1.f is one full page width; smaller values give a proportionally narrower page.
        return 1.f;
    }

    /**
     * Register an observer to receive callbacks related to the adapter's data changing.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    /**
     * Unregister an observer from callbacks related to the adapter's data changing.
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    void setObserver(DataSetObserver observer) {
        // Written under the adapter's own lock, so a concurrent read synchronized on the adapter
        // sees the latest observer.
        synchronized (this) {
            this.observer = observer;
        }
    }

    /**
     * Return the position of the item within the adapter's data set for the provided object.
     * Returns -1 for every object by default.
     */
    public int getItemPosition(@SuppressWarnings("UnusedParameters") Object object) {
        return -1;
    }

}
