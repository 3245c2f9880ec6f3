// Part of the Google Play Billing stand-in (not a class of the library): what the stand-in store sells
// and owns. Only tests call it: setPurchase puts a purchase in the store, reset empties it again.
package com.android.billingclient.api;

import java.util.HashMap;
import java.util.Map;

public final class StandInStore {
    /** Product id -> {product type, price}: the products of the API's list (products_info), at its prices. */
    static final Map<String, String[]> CATALOGUE = Map.of(
            "vpn_subscription_1_month", new String[] {BillingClient.ProductType.SUBS, "$9.99"},
            "vpn_subscription_1_year", new String[] {BillingClient.ProductType.SUBS, "$59.99"},
            "vpn_access_7_days", new String[] {BillingClient.ProductType.INAPP, "$2.99"});

    /** Purchase owned, by product type ("inapp" or "subs"). */
    private static final Map<String, Purchase> purchases = new HashMap<>();

    private StandInStore() {
    }

    /**
     * Makes the store own purchase, as a product of productType (BillingClient.ProductType): queryPurchasesAsync
     * then answers it, a purchase flow for its own product succeeds with it, and consuming its token removes it.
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
