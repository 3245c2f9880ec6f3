package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.calrator.androidclient.net.models.BaseApiCallback;
import com.calrator.androidclient.net.models.BaseResponse;
import com.calrator.androidclient.net.models.registration.RegistrationRequestData;
import com.calrator.androidclient.net.models.registration.RegistrationResponse;
import com.calrator.androidclient.util.AppSettings;

import retrofit2.Call;

/**
 * Registers a new account with an e-mail address and a password. On success the new session and
 * account data are stored in LoginPrefs; the outcome is posted as a sticky RegistrationEvent. One
 * request runs at a time.
 */
public class RegistrationPresenter extends BaseApiPresenter {
    protected final AppSettings.LoginPrefs loginPrefs;
    private Call<RegistrationResponse> call;

    public RegistrationPresenter(Context context, ApiServiceProvider client, AppSettings.LoginPrefs loginPrefs) {
        super(context, client);
        this.loginPrefs = loginPrefs;
    }

    /**
     * Sends the registration; an anonymous user's session goes with it, so the server keeps that
     * account and its subscription. Returns false, sending nothing, while a previous one is pending.
     */
    public boolean register(String email, String password) {
        String anonymousSession = loginPrefs.getUserType() == UserType.ANONYMOUS ? loginPrefs.getSessionToken() : null;
        return send(RegistrationRequestData.createRequestData(getClientInfo(), email, password, anonymousSession), email);
    }

    /** Sends the request; the e-mail is the new account's login. */
    protected boolean send(RegistrationRequestData requestData, final String email) {
        if (call != null) {
            return false;
        }
        call = getApi().register(requestData);
        call.enqueue(new BaseApiCallback<RegistrationResponse>() {
            @Override
            public void onSuccess(RegistrationResponse response) {
                call = null;
                RegistrationResponse.RegistrationResult result = response.getResult();
                if (result == null || TextUtils.isEmpty(result.getSessionToken())) {
                    Logger2.error(getClass(), "Registration failed - no session in the response");
                    RegistrationPresenter.this.onFailed((String) null);
                    return;
                }
                store(result, email);
                Logger2.debug(getClass(), "User registered");
                onRegistered();
            }

            @Override
            public void onFailed(BaseResponse.Error error, Throwable throwable) {
                call = null;
                Logger2.warning(getClass(), "Registration request failed");
                RegistrationPresenter.this.onFailed(error != null ? error.getDescription() : null);
            }
        });
        return true;
    }

    private void store(RegistrationResponse.RegistrationResult result, String email) {
        loginPrefs.setSessionToken(result.getSessionToken());
        loginPrefs.setUserType(UserType.REGULAR);
        if (!TextUtils.isEmpty(result.getUserId())) {
            loginPrefs.setUserId(result.getUserId());
        }
        loginPrefs.setUserEmail(email);
        loginPrefs.setWebLogin(email);
        loginPrefs.setAllowTestAccess(result.isAllowTestAccess());
        loginPrefs.setTestAccessButtonLabel(result.getTestAccessButtonLabel());
        // valid_to is in seconds; -1 means the server sent none.
        if (result.getValid_to() >= 0) {
            VpnPrefs.setSubscriptionValidTo(getContext(), result.getValid_to());
        }
    }

    /** Tells listeners the account is registered and signed in. */
    protected void onRegistered() {
        EventBus2.getDefault().postSticky(new RegistrationEvent(true));
    }

    /** Tells listeners the registration failed; the description may be null. */
    protected void onFailed(String description) {
        EventBus2.getDefault().postSticky(new RegistrationEvent(description));
    }
}
