package unnamed;

import android.content.Context;

import com.calrator.androidclient.util.AppSettings;

/**
 * The account screen's presenter: signs the user out through the API (LogoutService), after which
 * the application clears the session on the posted LogoutEvent.
 */
public class AccountPresenter extends LogoutService {

    public AccountPresenter(Context context, ApiServiceProvider client, AppSettings.LoginPrefs loginPrefs) {
        super(context, client, loginPrefs);
    }
}
