/*
 * Sends a login request and applies its result to the stored login preferences. login(email,
 * password) builds a Retrofit call, keeps it in call and enqueues it with an empty session, and a
 * LoginCallback handles the reply. On a result, handleLoginResult writes validity, user type, ids
 * and tokens, updates the account store and fetches the profile, and then a sticky LoginEvent is
 * posted. Unknown-host failures are retried after a one-second delay on a clone of the same call,
 * while other failures end the attempt. call stays non-null until an attempt ends, which blocks
 * overlapping logins.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calrator.androidclient.net.models.BaseApiCallback;
import com.calrator.androidclient.net.models.BaseResponse;
import com.calrator.androidclient.net.models.login_logout.LoginRequestData;
import com.calrator.androidclient.net.models.login_logout.LoginResponse;
import com.calrator.androidclient.net.models.login_logout.LoginResponse.LoginResult;
import com.calrator.androidclient.util.AppSettings.LoginPrefs;
import com.calrator.androidclient.util.ProfileFetcher;

import java.net.UnknownHostException;

import retrofit2.Call;

public class LoginPresenter extends BaseApiPresenter implements AuthService {
    Call call;
    protected ProfileFetcher sessionManager;
    protected LoginPrefs view;
    protected AccountStore preferences;
    private final int maxRetries = 10;
    /**
     * Consecutive failures, counted by LoginCallback.onFailed; reset to 0 on a result and whenever
     * onFailed ends an attempt.
     */
    private int retryCount = 0;

    protected LoginPresenter(Context context, ApiServiceProvider registry, LoginPrefs view, ProfileFetcher sessionManager, AccountStore preferences) {
        super(context, registry);
        this.view = view;
        this.sessionManager = sessionManager;
        this.preferences = preferences;
    }

    /**
     * Static accessors through which the inner LoginCallback reads and writes the presenter's
     * private state.
     */
    static int getRetryCount(LoginPresenter presenter) {
        return presenter.retryCount;
    }

    static void setRetryCount(LoginPresenter presenter, int count) {
        presenter.retryCount = count;
    }

    static void retryLogin(LoginPresenter presenter, String session) {
        presenter.retryAfterDelay(session);
    }

    static void applyLoginResult(LoginPresenter presenter, LoginResult result, String session) {
        presenter.handleLoginResult(result, session);
    }

    /**
     * Waits one second on an AsyncTask background thread, then, in onPostExecute, re-sends a clone
     * of the stored call, because a Retrofit call can be enqueued only once. The new callback
     * keeps the same session. An interrupt only cuts the wait short; the retry still follows.
     */
    private void retryAfterDelay(final String session) {
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... args) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                LoginPresenter.this.call.clone().enqueue(new LoginPresenter.LoginCallback(session));
            }
        }).execute();
    }

    /**
     * A non-empty session forces REGULAR. A null or empty session falls back to the server's user
     * type, and keeps the stored type when that is null. User id and session token are overwritten
     * only when non-empty, while email, web login and the test access fields are written as given.
     */
    private void handleLoginResult(LoginResult loginResult, String session) {
        VpnPrefs.setSubscriptionValidTo(this.getContext(), loginResult.getValidTo());
        if (!TextUtils.isEmpty(session)) {
            this.view.setUserType(UserType.REGULAR);
        } else if (loginResult.getUserType() != null) {
            this.view.setUserType(loginResult.getUserType());
        }

        if (!TextUtils.isEmpty(loginResult.getUserId())) {
            this.view.setUserId(loginResult.getUserId());
        }

        this.view.setUserEmail(loginResult.getUserEmail());
        this.view.setWebLogin(loginResult.getWebLogin());
        if (!TextUtils.isEmpty(loginResult.getSession_token())) {
            this.view.setSessionToken(loginResult.getSession_token());
        }

        this.view.setAllowTestAccess(loginResult.isTestModeAllowed());
        this.view.setTestAccessButtonLabel(loginResult.getTestAccessButtonLabel());
        this.preferences.updateLogin(loginResult.getWebLogin(), null);
        this.sessionManager.fetchProfile();
    }

    /**
     * Builds the login call from the typed credentials and sends it; ignored while a login is
     * already running.
     */
    @Override
    public void login(String email, String password) {
        if (this.call != null) {
            return;
        }
        // The call is kept so that retries can clone it and so that the guard above sees a login
        // in flight.
        this.call = getApi().login(LoginRequestData.createRequestData(getContext(), email, password));
        login();
    }

    void login() {
        // An empty session makes handleLoginResult take the user type from the server instead of
        // forcing REGULAR.
        this.enqueueLogin("");
    }

    void enqueueLogin(String session) {
        this.call.enqueue(new LoginPresenter.LoginCallback(session));
    }

    /**
     * Applies a result with a null session, which has the same effect as the empty one from
     * login().
     */
    protected void processLoginResult(LoginResult loginResult) {
        this.handleLoginResult(loginResult, null);
    }

    class LoginCallback extends BaseApiCallback {
        private String session;

        LoginCallback(String session) {
            this.session = session;
        }

        public void handleResponse(LoginResponse loginResponse) {
            LoginResult loginResult = loginResponse.getResult();
            if (loginResult != null) {
                LoginPresenter.applyLoginResult(LoginPresenter.this, loginResult, this.session);
                // The retry counter is reset here, when giving up and on failures that are not retried.
                LoginPresenter.setRetryCount(LoginPresenter.this, 0);
                Logger2.debug(this.getClass(), "User logged in successfully");
                EventBus2.getDefault().postSticky(new LoginEvent(true));
            } else {
                // A response without a result is reported as a failed login event, and the counter
                // is left as is.
                EventBus2.getDefault().postSticky(new LoginEvent(false));
                Logger2.error(this.getClass(), "Registration failed - no valid response from server");
            }

            // Clearing call ends the attempt in both branches and allows the next login(email,
            // password).
            LoginPresenter.this.call = null;
        }

        @Override
        public void onFailed(BaseResponse.Error error, Throwable cause) {
            String errorDesc = null;
            if (error != null) {
                errorDesc = error.getDescription();
            }

            // Each failure adds one before the cause is checked. With an unknown host, the 1st to
            // 10th failures are retried and the 11th (count 11 > 10) gives up, so there are at
            // most ten retries.
            LoginPresenter.setRetryCount(LoginPresenter.this, LoginPresenter.getRetryCount(LoginPresenter.this) + 1);
            // unreachable host: retry after a delay, give up after 10 attempts
            if (cause instanceof UnknownHostException) {
                if (LoginPresenter.getRetryCount(LoginPresenter.this) > 10) {
                    LoginPresenter.setRetryCount(LoginPresenter.this, 0);
                    EventBus2.getDefault().postSticky(new LoginEvent(errorDesc));
                    LoginPresenter.this.call = null;
                } else {
                    // call stays set while retrying, so login(email, password) keeps being ignored
                    // until the retries finish.
                    LoginPresenter.retryLogin(LoginPresenter.this, this.session);
                }
            } else {
                Logger2.error(this.getClass(), "Failed login");
                LoginPresenter.setRetryCount(LoginPresenter.this, 0);
                EventBus2.getDefault().postSticky(new LoginEvent(errorDesc));
                LoginPresenter.this.call = null;
            }

        }

        @Override
        public void onSuccess(final BaseResponse response) {
            // The cast expects every success response of this call to be a LoginResponse.
            this.handleResponse((LoginResponse) response);
        }
    }
}
