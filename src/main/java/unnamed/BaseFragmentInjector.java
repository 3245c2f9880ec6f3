/*
 * Three static setters write BaseFragment's package-private fields directly, which works because
 * both classes are in the same package. Each setter sets one field, so they may run in any order.
 */
package unnamed;

import com.calrator.androidclient.util.AppSettings;

/**
 * Sets the fields every BaseFragment shares.
 */
public abstract class BaseFragmentInjector implements Injector {
    public static void injectTracker(BaseFragment instance, Tracker tracker) {
        instance.tracker = tracker;
    }

    public static void injectFragmentHelper(BaseFragment instance, FragmentHelper fragmentHelper) {
        instance.fragmentHelper = fragmentHelper;
    }

    public static void injectAppSettings(BaseFragment instance, AppSettings appSettings) {
        instance.appSettings = appSettings;
    }
}
