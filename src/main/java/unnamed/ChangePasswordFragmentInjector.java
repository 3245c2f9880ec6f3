/*
 * Writes the presenter and the login prefs straight into the fragment's fields. Each method only
 * assigns, so it must run before the fragment reads those fields.
 */
package unnamed;

import com.calrator.androidclient.fragments.ChangePasswordFragment;
import com.calrator.androidclient.util.AppSettings;

/**
 * Sets the presenter and the login prefs of ChangePasswordFragment.
 */
public abstract class ChangePasswordFragmentInjector implements Injector {
    public static void injectPresenter(ChangePasswordFragment instance, ChangePasswordPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectLoginPrefs(ChangePasswordFragment instance, AppSettings.LoginPrefs loginPrefs) {
        instance.loginPrefs = loginPrefs;
    }
}
