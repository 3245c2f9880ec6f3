package unnamed;

import android.content.Context;

import com.android.billingclient.api.Purchase;

/**
 * Hands verified store purchases on to the app: screens that show the paid state are told to
 * reload it. Its members are injected by the component while it is built.
 */
public class PlatformBridge extends BasePurchaseListener {
    AccessGate accessGate;

    public PlatformBridge(Context context) {
        super(context);
    }

    @Override
    public void onPurchase(Purchase purchase) {
        handle(purchase);
    }

    /** Takes a purchase the server verified. */
    public void handle(Purchase purchase) {
        Logger2.info(PlatformBridge.class, "Purchase verified: " + purchase.getProducts());
        EventBus2.getDefault().post(new PurchasesChangedEvent());
    }
}
