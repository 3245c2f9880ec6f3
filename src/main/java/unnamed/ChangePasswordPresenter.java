/*
 * Sends a password change for the stored web login through the API and reports the outcome as a
 * PasswordChangeEvent on EventBus2. The call field doubles as an in-flight guard: changePassword
 * refuses to start while a request is pending, and both callback paths clear the field. On success
 * the new session token is saved before the event is posted.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.calrator.androidclient.net.models.BaseApiCallback;
import com.calrator.androidclient.net.models.BaseResponse;
import com.calrator.androidclient.net.models.change_password.PasswordChangeRequestData;
import com.calrator.androidclient.net.models.change_password.PasswordChangeResponse;
import com.calrator.androidclient.util.AppSettings.LoginPrefs;

import retrofit2.Call;

public class ChangePasswordPresenter extends BaseApiPresenter {

    private LoginPrefs userStorage;

    /**
     * Non-null only while a request is pending; set back to null in both outcomes of the callback.
     */
    private Call call;

    public ChangePasswordPresenter(Context context, ApiServiceProvider server, LoginPrefs userPreferences) {

        super(context, server);
        this.userStorage = userPreferences;
    }

    /**
     * Returns false without sending anything when a request is already pending, and true once a
     * new request has been enqueued.
     */
    public boolean changePassword(String oldPassword, String newPassword) {

        if (call != null) {
            return false;
        }
        final var requestData = PasswordChangeRequestData.createRequestData(getClientInfo(), userStorage.getWebLogin(), oldPassword, newPassword);
        call = getApi().changePassword(requestData);
        sendChangeRequest();
        return true;
    }

    private void sendChangeRequest() {

        call.enqueue(new BaseApiCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                handleResponse((PasswordChangeResponse) response);
            }

            @Override
            public void onFailed(BaseResponse.Error error, Throwable t) {
                // On a network or server failure, posts the error description, which is null when
                // no error object was given.
                String description = error != null ? error.getDescription() : null;
                Logger2.warn(getClass(), "Failed to sent request for change password");
                EventBus2.getDefault().post(new PasswordChangeEvent(description));
                call = null;
            }

            public void handleResponse(PasswordChangeResponse response) {
                PasswordChangeResponse.ChangePasswordResult result = response.getResult();
                // A response counts as success only if it carries a non-empty session token; a
                // missing result or an empty token is reported as failure with false.
                if (result != null && !TextUtils.isEmpty(result.getSession_token())) {
                    Logger2.debug(getClass(), "Change intent successfully sent");
                    userStorage.setSessionToken(result.getSession_token());
                    EventBus2.getDefault().post(new PasswordChangeEvent(true));
                } else {
                    Logger2.error(getClass(), "Failed to sent request for change password");
                    EventBus2.getDefault().post(new PasswordChangeEvent(false));

                }
                // Cleared last, so a new change can start only after the event has been posted.
                call = null;
            }
        });
    }
}
