/*
 * Static setters that write straight into AccountFragment's package-private fields, one dependency
 * each. They have to run before the fragment's onResume, because refresh() reads loginPrefs and
 * the sign-out click calls presenter; AccountFragment asks for its injection in onCreate, ahead of
 * both.
 */
package unnamed;

import com.calrator.androidclient.util.AppSettings;

/**
 * Sets the fields of AccountFragment beyond the BaseFragment ones.
 */
public abstract class AccountFragmentInjector implements Injector {
    public static void injectPresenter(AccountFragment instance, AccountPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectAccountPrefs(AccountFragment instance, AppSettings.AccountPrefs accountPrefs) {
        instance.accountPrefs = accountPrefs;
    }

    public static void injectLoginPrefs(AccountFragment instance, AppSettings.LoginPrefs loginPrefs) {
        instance.loginPrefs = loginPrefs;
    }

    public static void injectNavigator(AccountFragment instance, StartupController navigator) {
        instance.navigator = navigator;
    }
}
