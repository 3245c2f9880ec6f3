package unnamed;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Specific container of an activity or fragment activity.
 */

public class ActivityHost {

    // Either an Activity or a FragmentActivity
    private final Object mActivity;

    /**
     * Builds an activity host wrapping an {@link Activity}.
     */
    public ActivityHost(Activity activity) {
        // The only constructor takes an Activity, so isActivity() is always true for a built host.
        Preconditions.checkNotNull(activity, "Activity must not be null");
        mActivity = activity;
    }

    /**
     * Gets the wrapped activity, undefined if {@link #isActivity()} returns false.
     */
    public final Activity getActivity() {
        return (Activity) mActivity;
    }

    /**
     * Gets the wrapped fragment activity, undefined if {@link #isFragmentActivity()} returns false.
     */
    public final FragmentActivity getFragmentActivity() {
        // Throws ClassCastException unless the wrapped activity is a FragmentActivity subclass.
        return (FragmentActivity) mActivity;
    }

    /**
     * Returns {@code true} if this activity host contains an activity.
     */
    public final boolean isActivity() {
        return mActivity instanceof Activity;
    }

    /**
     * Returns {@code true} if this activity host contains a fragment activity.
     */
    public final boolean isFragmentActivity() {
        // True only when the wrapped Activity is also a FragmentActivity.
        return mActivity instanceof FragmentActivity;
    }
}
