/*
 * Sends the logout request for the stored session token and reports the outcome as a LogoutEvent
 * on the default EventDispatcher. logoutCall also marks a request in flight: logout builds and
 * enqueues a call only when the field is null. Each callback clears it, so a later logout can
 * start.
 */
package unnamed;

import android.content.Context;

import com.calrator.androidclient.net.models.BaseApiCallback;
import com.calrator.androidclient.net.models.BaseResponse;
import com.calrator.androidclient.net.models.login_logout.LogoutRequestData;
import com.calrator.androidclient.net.models.login_logout.LogoutResponse;
import com.calrator.androidclient.util.AppSettings.LoginPrefs;

import retrofit2.Call;

public class LogoutService extends ApiHelper {
    private Call logoutCall;
    private LoginPrefs tokenStore;
    
    public LogoutService(Context context, ApiServiceProvider config, LoginPrefs tokenStore) {
        super(context, config);
        this.tokenStore = tokenStore;
    }
    
    private void enqueueLogout() {
        logoutCall.enqueue(new BaseApiCallback() {
            public void handleSuccess(LogoutResponse response) {
                Logger2.debug(getClass(), "User successfully logged out");
                EventDispatcher.getDefault().post(new LogoutEvent(true));
                logoutCall = null;
            }

            @Override
            public void onFailed(BaseResponse.Error error, Throwable throwable) {
                // A missing error object still produces a failure event, with a null description.
                String description = error != null ? error.getDescription() : null;
                Logger2.warning(getClass(), "Failed logout user");
                EventDispatcher.getDefault().post(new LogoutEvent(description));
                logoutCall = null;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // The callback framework delivers a BaseResponse, which is cast to LogoutResponse
                // for handleSuccess.
                handleSuccess((LogoutResponse) response);
            }
        });
    }
    
    // Returns false while a logout request is already running.
    public boolean logout() {
        if (logoutCall != null) {
            return false;
        }
        String token = tokenStore.getSessionToken();
        LogoutRequestData data = LogoutRequestData.createRequestData(getContext(), token);
        // logoutCall must be assigned before enqueueLogout runs, because that method enqueues
        // through this field.
        logoutCall = getApi().logout(data);
        enqueueLogout();
        return true;
    }
}
