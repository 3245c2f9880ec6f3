// Part of the OpenIAB stand-in (not a class of the library): what the stand-in store sells and owns.
// Only tests call it: setPurchase puts a purchase in the store, reset empties it again.
package org.onepf.oms;

import org.onepf.oms.appstore.googleUtils.Purchase;

public final class StandInStore {
    /** The price every sku is listed at. */
    public static final String PRICE = "$4.99";

    private static Purchase purchase;

    private StandInStore() {
    }

    /**
     * Makes the store own purchase: inventory queries then list it under its sku, a purchase flow succeeds
     * with it, and consuming it removes it. Null removes it.
     */
    public static synchronized void setPurchase(Purchase purchase) {
        StandInStore.purchase = purchase;
    }

    /** Back to a store that owns nothing. */
    public static synchronized void reset() {
        purchase = null;
    }

    static synchronized Purchase getPurchase() {
        return purchase;
    }

    static synchronized boolean consume(Purchase consumed) {
        if (purchase != null && consumed != null && purchase.getToken() != null
                && purchase.getToken().equals(consumed.getToken())) {
            purchase = null;
            return true;
        }
        return false;
    }
}
