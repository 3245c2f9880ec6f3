package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.calrator.androidclient.net.models.BaseApiCallback;
import com.calrator.androidclient.net.models.BaseResponse;
import com.calrator.androidclient.net.models.login_logout.LoginResponse;
import com.calrator.androidclient.net.models.login_logout.LoginWithReceiptRequestData;
import com.calrator.androidclient.util.AppSettings;

/**
 * Signs in to the account that owns a store purchase: the server verifies the receipt and
 * answers that account's session, which is stored as the signed-in one (the subscription end
 * comes with the next profile fetch). The result is posted sticky as a {@link ReceiptLoginEvent}.
 */
public class ReceiptLoginHelper {

    private final Context context;
    private final ApiClient apiClient;
    private final AppSettings.LoginPrefs loginPrefs;

    public ReceiptLoginHelper(Context context, ApiClient apiClient, AppSettings.LoginPrefs loginPrefs) {
        this.context = context.getApplicationContext();
        this.apiClient = apiClient;
        this.loginPrefs = loginPrefs;
    }

    public void loginWithReceipt(Purchase purchase) {
        sendReceiptLogin(purchase);
    }

    /** Builds the login request for the purchase and sends it. */
    protected void sendReceiptLogin(Purchase purchase) {
        loginWithReceipt(LoginWithReceiptRequestData.createRequestData(context, purchase, null));
    }

    public Context getAppContext() {
        return context;
    }

    /** Sends the login request; the result is posted sticky as a {@link ReceiptLoginEvent}. */
    protected void loginWithReceipt(LoginWithReceiptRequestData data) {
        apiClient.getService()
                .loginWithReceipt(data)
                .enqueue(new BaseApiCallback<LoginResponse>(false) {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        LoginResponse.LoginResult result = response.getResult();
                        if (result == null || TextUtils.isEmpty(result.getSession_token())) {
                            EventBus2.getDefault().postSticky(new ReceiptLoginEvent(false));
                            return;
                        }
                        loginPrefs.setSessionToken(result.getSession_token());
                        if (!TextUtils.isEmpty(result.getUserId())) {
                            loginPrefs.setUserId(result.getUserId());
                        }
                        if (result.getUserType() != null) {
                            loginPrefs.setUserType(result.getUserType());
                        }
                        loginPrefs.setUserEmail(result.getUserEmail());
                        loginPrefs.setWebLogin(result.getWebLogin());
                        EventBus2.getDefault().postSticky(new ReceiptLoginEvent(true));
                    }

                    @Override
                    public void onFailed(BaseResponse.Error error, Throwable throwable) {
                        String message = error != null ? error.getDescription()
                                : throwable != null ? throwable.getLocalizedMessage() : null;
                        EventBus2.getDefault().postSticky(message != null
                                ? new ReceiptLoginEvent(message) : new ReceiptLoginEvent(false));
                    }
                });
    }
}
