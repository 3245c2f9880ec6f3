package unnamed;

import com.android.billingclient.api.Purchase;

/**
 * Callback that receives a single billing library Purchase.
 */
public interface PurchaseListener {

    void onPurchase(Purchase purchase);
}
