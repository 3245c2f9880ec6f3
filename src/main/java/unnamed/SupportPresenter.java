package unnamed;

import android.content.Context;

import com.calrator.androidclient.net.models.BaseApiCallback;
import com.calrator.androidclient.net.models.BaseResponse;
import com.calrator.androidclient.net.models.SupportTicketRequestData;
import com.calrator.androidclient.net.models.SupportTicketResponse;
import com.calrator.androidclient.util.AppSettings;

import retrofit2.Call;

/**
 * Sends support tickets (question, reply address, topic; the request adds the account, the
 * subscription and the logs). The outcome is posted as a SupportTicketEvent. One ticket is sent at
 * a time.
 */
public class SupportPresenter extends BaseApiPresenter {
    private final AppSettings.LoginPrefs loginPrefs;
    private Call<SupportTicketResponse> call;

    public SupportPresenter(Context context, ApiServiceProvider apiProvider, Tracker tracker,
                            AppSettings.LoginPrefs loginPrefs, IpDataStore ipDataStore) {
        super(context, apiProvider);
        this.loginPrefs = loginPrefs;
    }

    /** The signed-in user's e-mail address, to prefill the reply address; may be null. */
    public String getUserEmail() {
        return loginPrefs.getUserEmail();
    }

    /** Returns false, sending nothing, while a previous ticket is still being sent. */
    public boolean sendTicket(String question, String email, String topic) {
        if (call != null) {
            return false;
        }
        call = getApi().submitTicket(new SupportTicketRequestData(getClientInfo(), question, email, topic));
        call.enqueue(new BaseApiCallback<SupportTicketResponse>() {
            @Override
            public void onSuccess(SupportTicketResponse response) {
                call = null;
                Logger2.debug(getClass(), "Support ticket sent");
                EventBus2.getDefault().post(new SupportTicketEvent(true));
            }

            @Override
            public void onFailed(BaseResponse.Error error, Throwable throwable) {
                call = null;
                Logger2.warning(getClass(), "Failed to send the support ticket");
                EventBus2.getDefault().post(new SupportTicketEvent(error != null ? error.getDescription() : null));
            }
        });
        return true;
    }
}
