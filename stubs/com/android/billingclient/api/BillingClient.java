// Stand-in for Google Play Billing 5 (com.android.billingclient:billing), which no registry here serves.
// It is a store that lists the products of its catalogue (StandInStore.CATALOGUE), each at its own price,
// and where nothing has been bought: purchase queries answer an empty list, and a purchase flow ends as if
// the user had closed it (USER_CANCELED, no purchases). A test can put a purchase in the store with
// StandInStore.setPurchase. Like the library, every answer comes on the main thread, posted to its looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    /** Always connects. */
    public void startConnection(final BillingClientStateListener listener) {
        mainThread.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    /** Answers details, with its price, for each product asked that the catalogue holds as that type. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            String[] listing = StandInStore.CATALOGUE.get(product.getProductId());
            if (listing != null && listing[0].equals(product.getProductType())) {
                details.add(new ProductDetails(product.getProductId(), listing[0], listing[1]));
            }
        }
        mainThread.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    /** Answers an empty list, or the purchase a test put in StandInStore for this product type. */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        Purchase purchase = StandInStore.getPurchase(params.getProductType());
        final List<Purchase> purchases = purchase == null
                ? new ArrayList<Purchase>()
                : new ArrayList<>(Collections.singletonList(purchase));
        mainThread.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    /**
     * The flow "opens" (OK is returned) and then reports USER_CANCELED with no purchases to the
     * PurchasesUpdatedListener; if a test put a purchase of this product in StandInStore, it reports OK with it.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails product = params.getProductDetailsParamsList().get(0).getProductDetails();
        final Purchase purchase = StandInStore.getPurchase(product.getProductType());
        if (purchase == null || !purchase.getProducts().contains(product.getProductId())) {
            mainThread.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "stand-in store: nothing was bought"), null));
        } else {
            mainThread.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.OK, ""), new ArrayList<>(Collections.singletonList(purchase))));
        }
        return result(BillingResponseCode.OK, "");
    }

    /** OK for the token of the purchase in StandInStore, which is then gone; ITEM_NOT_OWNED otherwise. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final boolean consumed = StandInStore.consume(params.getPurchaseToken());
        mainThread.post(() -> listener.onConsumeResponse(
                consumed ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.ITEM_NOT_OWNED, "stand-in store: no such purchase"),
                params.getPurchaseToken()));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        /** Refuses what the library refuses: no context, no listener, pending purchases not enabled. */
        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled. "
                        + "Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
            }
            return new BillingClient(listener);
        }
    }
}
