package unnamed;

import android.content.Context;

import com.calrator.androidclient.net.models.BaseApiCallback;
import com.calrator.androidclient.net.models.BaseResponse;
import com.calrator.androidclient.net.models.RequestData;
import com.calrator.androidclient.net.models.UserProfileInfoResponse;

import retrofit2.Call;

/**
 * Keeps the subscription's end time for the countdown: reads the stored one, and refreshes it from
 * the account's profile on the server. A refresh ends with a SubscriptionCheckedEvent.
 */
public class TimerPresenter extends BaseApiPresenter {
    private Call<UserProfileInfoResponse> call;

    public TimerPresenter(Context context, ApiServiceProvider apiProvider) {
        super(context, apiProvider);
    }

    /** Milliseconds left until the subscription ends, 0 when it has ended or is unknown. */
    public long getRemainingMillis(long nowMillis) {
        return Math.max(0L, VpnPrefs.getSubscriptionValidTo(getContext()) - nowMillis);
    }

    /** Asks the server for the current end time; a call while one is pending is dropped. */
    public void refresh() {
        if (call != null) {
            return;
        }
        call = getApi().getProfileInfo(RequestData.generateRequestData(getClientInfo()));
        call.enqueue(new BaseApiCallback<UserProfileInfoResponse>() {
            @Override
            public void onSuccess(UserProfileInfoResponse response) {
                call = null;
                UserProfileInfoResponse.Result result = response.getResult();
                boolean updated = result != null && result.getUser() != null;
                if (updated) {
                    // valid_to is in seconds, as VpnPrefs stores it.
                    VpnPrefs.setSubscriptionValidTo(getContext(), result.getUser().getValidTo());
                }
                EventBus2.getDefault().post(new SubscriptionCheckedEvent(updated));
            }

            @Override
            public void onFailed(BaseResponse.Error error, Throwable throwable) {
                call = null;
                Logger2.warning(getClass(), "Failed to refresh the subscription end");
                EventBus2.getDefault().post(new SubscriptionCheckedEvent(false));
            }
        });
    }
}
