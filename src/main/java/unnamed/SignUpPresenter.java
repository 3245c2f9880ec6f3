package unnamed;

import android.content.Context;

import com.calrator.androidclient.net.models.registration.RegistrationRequestData;
import com.calrator.androidclient.util.AppSettings;

/**
 * Turns the current (anonymous) account into a registered one: the registration carries the
 * current session, so the server keeps the account and its subscription. The outcome is posted as
 * a sticky LoginEvent, which SignUpDialogFragment waits for.
 */
public class SignUpPresenter extends RegistrationPresenter {

    public SignUpPresenter(Context context, ApiServiceProvider client, AppSettings.LoginPrefs loginPrefs) {
        super(context, client, loginPrefs);
    }

    /** Returns false, sending nothing, while a previous sign-up is pending. */
    public boolean signUp(String email, String password) {
        return send(RegistrationRequestData.createRequestData(getClientInfo(), email, password,
                loginPrefs.getSessionToken()), email);
    }

    @Override
    protected void onRegistered() {
        EventBus2.getDefault().postSticky(new LoginEvent(true));
    }

    @Override
    protected void onFailed(String description) {
        EventBus2.getDefault().postSticky(new LoginEvent(description));
    }
}
