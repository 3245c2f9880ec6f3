package unnamed;

import com.calrator.androidclient.activities.SignInRequiredActivity;
import com.calrator.androidclient.util.AppSettings;

/**
 * Sets the session prefs and the login helper that a sign-in-required screen checks on resume.
 */
public abstract class SignInRequiredActivityInjector implements Injector {
    public static void injectLoginPrefs(SignInRequiredActivity instance, AppSettings.LoginPrefs configSignIn) {
        instance.configSignIn = configSignIn;
    }

    public static void injectDialogHelper(SignInRequiredActivity instance, DialogHelper loginHelper) {
        instance.loginHelper = loginHelper;
    }
}
