// Part of the Google Play Billing stand-in (not a class of the library): what the stand-in store sells
// and owns. Only tests call it: setPurchase puts a purchase in the store, reset empties it again.
package com.android.billingclient.api;

import java.util.HashMap;
import java.util.Map;

public final class StandInStore {
    /** The price every product is listed at. */
    public static final String PRICE_FORMATTED = "$4.99";
    public static final long PRICE_MICROS = 4_990_000L;
    public static final String PRICE_CURRENCY = "USD";

    /** Purchase owned, by product type ("inapp" or "subs"). */
    private static final Map<String, Purchase> purchases = new HashMap<>();

    private StandInStore() {
    }

    /**
     * Makes the store own purchase, as a product of productType (BillingClient.ProductType): queryPurchasesAsync
     * then answers it, a purchase flow for that type succeeds with it, and consuming its token removes it.
     * A null purchase removes the one of that type.
     */
    public static synchronized void setPurchase(String productType, Purchase purchase) {
        if (purchase == null) {
            purchases.remove(productType);
        } else {
            purchases.put(productType, purchase);
        }
    }

    /** Back to a store that owns nothing. */
    public static synchronized void reset() {
        purchases.clear();
    }

    static synchronized Purchase getPurchase(String productType) {
        return purchases.get(productType);
    }

    static synchronized boolean consume(String purchaseToken) {
        for (Map.Entry<String, Purchase> entry : purchases.entrySet()) {
            if (entry.getValue().getPurchaseToken().equals(purchaseToken)) {
                purchases.remove(entry.getKey());
                return true;
            }
        }
        return false;
    }
}
