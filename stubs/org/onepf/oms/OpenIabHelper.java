// Stand-in for OpenIAB (org.onepf:openiab), which no registry here serves. It is a store that sets up,
// lists the skus of its catalogue (SKUS), each at its own price, and where nothing has been bought: an
// inventory query finds no purchase, and a purchase flow ends as if the user had cancelled it
// (BILLING_RESPONSE_RESULT_USER_CANCELED, no purchase), with no activity started. Answers come on the main
// thread, posted to its looper; like the library, queries and flows before setup (or after dispose) throw
// IllegalStateException.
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
    /** Sku -> {item type, price}: the app's skus that the API's product list (products_info) sells, at its prices. */
    private static final Map<String, String[]> SKUS = Map.of(
            "servicevpn_7_days", new String[] {IabHelper.ITEM_TYPE_INAPP, "$2.99"},
            "servicevpn_30_days", new String[] {IabHelper.ITEM_TYPE_SUBS, "$9.99"},
            "servicevpn_365_days", new String[] {IabHelper.ITEM_TYPE_SUBS, "$59.99"});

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

    /** Lists each sku in moreSkus (when querySkuDetails) that the catalogue holds; no purchase is owned. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final IabHelper.QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        final Inventory inventory = new Inventory();
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                String[] listing = SKUS.get(sku);
                if (listing != null) {
                    inventory.addSkuDetails(new SkuDetails(listing[0], sku, listing[1]));
                }
            }
        }
        mainThread.post(() -> listener.onQueryInventoryFinished(
                new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
    }

    /**
     * Reports BILLING_RESPONSE_RESULT_USER_CANCELED with no purchase. No activity is started, so requestCode
     * is not used.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final IabHelper.OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        mainThread.post(() -> listener.onIabPurchaseFinished(
                new IabResult(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, "stand-in store: nothing was bought"),
                null));
    }

    /** No purchase flow starts an activity here, so no result is ever this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** The store owns nothing, so every consume answers ITEM_NOT_OWNED. */
    public void consumeAsync(final Purchase purchase, final IabHelper.OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        mainThread.post(() -> listener.onConsumeFinished(purchase,
                new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "stand-in store: no such purchase")));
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
