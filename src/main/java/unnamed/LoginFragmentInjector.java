package unnamed;

import com.calrator.androidclient.util.AppSettings;

/**
 * Sets the login service and the stored credentials of LoginFragment.
 */
public abstract class LoginFragmentInjector implements Injector {
    public static void injectPresenter(LoginFragment instance, LoginPresenter authService) {
        instance.authService = authService;
    }

    public static void injectLoginPrefs(LoginFragment instance, AppSettings.LoginPrefs credentialStore) {
        instance.credentialStore = credentialStore;
    }
}
