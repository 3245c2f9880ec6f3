package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.calrator.androidclient.net.models.BaseApiCallback;
import com.calrator.androidclient.net.models.BaseResponse;
import com.calrator.androidclient.net.models.login_logout.AutoLoginRequestData;
import com.calrator.androidclient.net.models.login_logout.LoginResponse;
import com.calrator.androidclient.util.AppSettings;

import retrofit2.Call;

/**
 * Signs a screen's user in when there is no session yet (SignInRequiredActivity, behind its
 * progress dialog): an auto-login, which gives the stored account back or a new anonymous one. The
 * session and account data go to LoginPrefs; a SubscriptionCheckedEvent tells the screen the check
 * ended, so it closes the dialog and refreshes.
 */
public class DialogHelper extends BaseApiPresenter {
    private final AppSettings.LoginPrefs loginPrefs;
    private Call<LoginResponse> call;

    public DialogHelper(Context context, ApiServiceProvider client, Tracker tracker, BillingManager billingManager,
                        AppSettings.LoginPrefs loginPrefs) {
        super(context, client);
        this.loginPrefs = loginPrefs;
    }

    /** Starts the auto-login; a call while one is pending is dropped. */
    public void startLogin() {
        if (call != null) {
            return;
        }
        call = getApi().autoLogin(AutoLoginRequestData.createRequestData(getClientInfo()));
        call.enqueue(new BaseApiCallback<LoginResponse>(false) {
            @Override
            public void onSuccess(LoginResponse response) {
                call = null;
                LoginResponse.LoginResult result = response.getResult();
                boolean signedIn = result != null && !TextUtils.isEmpty(result.getSession_token());
                if (signedIn) {
                    store(result);
                    Logger2.debug(getClass(), "Signed in automatically");
                } else {
                    Logger2.error(getClass(), "Auto login gave no session");
                }
                EventBus2.getDefault().post(new SubscriptionCheckedEvent(signedIn));
            }

            @Override
            public void onFailed(BaseResponse.Error error, Throwable throwable) {
                call = null;
                Logger2.warning(getClass(), "Auto login failed: " + (error != null ? error.getDescription() : throwable));
                EventBus2.getDefault().post(new SubscriptionCheckedEvent(false));
            }
        });
    }

    private void store(LoginResponse.LoginResult result) {
        loginPrefs.setSessionToken(result.getSession_token());
        if (result.getUserType() != null) {
            loginPrefs.setUserType(result.getUserType());
        }
        if (!TextUtils.isEmpty(result.getUserId())) {
            loginPrefs.setUserId(result.getUserId());
        }
        loginPrefs.setUserEmail(result.getUserEmail());
        loginPrefs.setWebLogin(result.getWebLogin());
        loginPrefs.setAllowTestAccess(result.isTestModeAllowed());
        loginPrefs.setTestAccessButtonLabel(result.getTestAccessButtonLabel());
        // valid_to is in seconds; -1 means the server sent none.
        if (result.getValidTo() >= 0) {
            VpnPrefs.setSubscriptionValidTo(getContext(), result.getValidTo());
        }
    }
}
