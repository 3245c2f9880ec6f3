// Stand-in for OpenIAB (org.onepf:openiab), which no registry here serves. It is a store that sets up,
// lists every sku asked for at one price (StandInStore.PRICE), and where nothing has been bought: an
// inventory query finds no purchase, and a purchase flow ends as if the user had cancelled it
// (BILLING_RESPONSE_RESULT_USER_CANCELED, no purchase), with no activity started. A test can put a purchase
// in the store with org.onepf.oms.StandInStore.setPurchase. Answers come on the main thread, posted to its
// looper; like the library, queries and flows before setup (or after dispose) throw IllegalStateException.
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenIabHelper {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private boolean setupDone;

    public OpenIabHelper(Context context, Options options) {
    }

    /** The stand-in store sells every sku under the app's own name, so a mapping changes nothing. */
    public static void mapSku(String sku, String storeName, String storeSku) {
    }

    /** Always succeeds. */
    public void startSetup(final IabHelper.OnIabSetupFinishedListener listener) {
        setupDone = true;
        mainThread.post(() -> listener.onIabSetupFinished(
                new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /** Lists every sku in moreSkus (when querySkuDetails) and the purchase of StandInStore, if any. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final IabHelper.QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        final Inventory inventory = new Inventory();
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                inventory.addSkuDetails(new SkuDetails(IabHelper.ITEM_TYPE_SUBS, sku, sku + " (stand-in store)",
                        StandInStore.PRICE, ""));
            }
        }
        Purchase purchase = StandInStore.getPurchase();
        if (purchase != null) {
            inventory.addPurchase(purchase);
        }
        mainThread.post(() -> listener.onQueryInventoryFinished(
                new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
    }

    /**
     * Reports BILLING_RESPONSE_RESULT_USER_CANCELED with no purchase, or OK with the purchase of
     * StandInStore if a test put one there. No activity is started, so requestCode is not used.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final IabHelper.OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        final Purchase purchase = StandInStore.getPurchase();
        if (purchase == null) {
            mainThread.post(() -> listener.onIabPurchaseFinished(
                    new IabResult(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED,
                            "stand-in store: nothing was bought"), null));
        } else {
            mainThread.post(() -> listener.onIabPurchaseFinished(
                    new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Success"), purchase));
        }
    }

    /** No purchase flow starts an activity here, so no result is ever this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** OK for the purchase in StandInStore, which is then gone; ITEM_NOT_OWNED otherwise. */
    public void consumeAsync(final Purchase purchase, final IabHelper.OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        final boolean consumed = StandInStore.consume(purchase);
        mainThread.post(() -> listener.onConsumeFinished(purchase, consumed
                ? new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "stand-in store: no such purchase")));
    }

    public void dispose() {
        setupDone = false;
    }

    public static class Options {
        public static final int VERIFY_EVERYTHING = 0;
        public static final int VERIFY_SKIP = 1;
        public static final int VERIFY_ONLY_KNOWN = 2;

        public Collection<Appstore> availableStores;
        public Map<String, String> storeKeys = new HashMap<>();
        public int verifyMode = VERIFY_EVERYTHING;
    }
}
