/*
 * Purchase controller whose receipt-login step first fetches a user id in the background. It then
 * builds a login-with-receipt request from the purchase and that id and hands it to the inherited
 * loginWithReceipt. The constructor forwards all collaborators to BasePurchaseController and
 * rejects null arguments only after the base constructor has received them.
 */
package unnamed;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.calrator.androidclient.net.models.login_logout.LoginWithReceiptRequestData;
import com.calrator.androidclient.util.AppSettings;

public final class PurchaseLoginController extends BasePurchaseController {
    public PurchaseLoginController(Context appContext,
                                   ApiServiceProvider factory,
                                   StatsHelper analyticsHelper,
                                   BillingManager billingManager,
                                   AppSettings.LoginPrefs configSignIn,
                                   PurchaseListener currentPurchaseProvider) {
        super(appContext, factory, analyticsHelper, billingManager, configSignIn, currentPurchaseProvider);

        Preconditions.checkNotNullParameter(appContext, "appContext");
        Preconditions.checkNotNullParameter(factory, "factory");
        Preconditions.checkNotNullParameter(analyticsHelper, "analyticsHelper");
        Preconditions.checkNotNullParameter(billingManager, "billingManager");
        Preconditions.checkNotNullParameter(configSignIn, "configSignIn");
        Preconditions.checkNotNullParameter(currentPurchaseProvider, "currentPurchaseProvider");
    }

    @Override
    protected void sendReceiptLogin(Purchase purchase) {
        // The task is executed with the application context. Its result arrives in onPostExecute,
        // which passes it to onUserId.
        new UserIdTask() {
            protected void onUserId(String userId) {
                Preconditions.checkNotNullParameter(userId, "userId");
                // The base onPostExecute runs before the request is built, so the task's own
                // completion handling still happens.
                super.onPostExecute(userId);

                LoginWithReceiptRequestData data = LoginWithReceiptRequestData.createRequestData(
                        PurchaseLoginController.this.getAppContext(), purchase, userId);
                PurchaseLoginController.this.loginWithReceipt(data);
            }

            @Override
            public void onPostExecute(Object userId) {
                // Casts the untyped task result to String. Any other type would throw
                // ClassCastException here.
                this.onUserId((String) userId);
            }


        }.execute(new Context[]{getAppContext().getApplicationContext()});
    }
}
