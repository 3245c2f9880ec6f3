package unnamed;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.calrator.androidclient.util.AppSettings;

/**
 * A receipt login built by the component from its purchase helpers; the subclass decides how a
 * purchase becomes the login request it sends.
 */
public abstract class BasePurchaseController extends ReceiptLoginHelper {

    protected BasePurchaseController(Context appContext, ApiServiceProvider factory, StatsHelper analyticsHelper,
                                     BillingManager billingManager, AppSettings.LoginPrefs configSignIn,
                                     PurchaseListener currentPurchaseProvider) {
        super(appContext, factory, configSignIn);
    }

    @Override
    protected abstract void sendReceiptLogin(Purchase purchase);
}
