/*
 * Declares the billing contract the app drives from an Activity: lifecycle hooks (onCreate,
 * onResume, onPause, onActivityResult, onDestroy) together with starting a purchase, reporting the
 * verification outcome, consuming a purchase and querying inventory, all built on the org.onepf
 * IabHelper and Purchase types. SubscriptionType ties each subscription plan to its store SKU
 * string and to the button id and label string resource used for it on screen. MarketType pairs
 * each supported store with a display name.
 */
package com.calrator.androidclient.billing;

import android.content.Intent;
import android.text.TextUtils;

import com.calrator.androidclient.R;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.Purchase;

public interface IBillingHelper {

    void onCreate();

    void onResume();

    void onPause();

    void startPurchase(SubscriptionType type);

    void reportPurchaseVerifySucceeded(Purchase purchase);

    void reportPurchaseVerifyFailed(Purchase purchase);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void consumePurchaseAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener consumeFinishedListener);

    void queryInventory();

    /**
     * Each constant's sku must also appear as a case in getBySku, and each constant needs a case
     * in getButtonResId and getLabelResId. Without them the getters fall through to 0 and getBySku
     * throws.
     */
    enum SubscriptionType {
        SUB_7_DAYS("servicevpn_7_days"),
        SUB_30_DAYS("servicevpn_30_days"),
        SUB_90_DAYS("servicevpn_90_days"),
        SUB_1_YEAR("servicevpn_365_days"),
        SUB_1_YEAR_DISCOUNT("servicevpn_365_days_discounted");

        public final String sku;

        SubscriptionType(String sku) {
            this.sku = sku;
        }

        public int getButtonResId() {
            switch (this) {
                case SUB_7_DAYS:
                    return R.id.btn_buy_7_day_subscription;
                case SUB_30_DAYS:
                    return R.id.btn_buy_30_day_subscription;
                case SUB_90_DAYS:
                    return R.id.btn_buy_90_day_subscription;
                case SUB_1_YEAR:
                    return R.id.btn_buy_1_year_subscription;
                case SUB_1_YEAR_DISCOUNT:
                    return R.id.btn_buy_1_year_subscription_discounted;
            }
            // Reached only when a constant has no case above. 0 is not a valid Android resource
            // id, so callers would fail when looking it up.
            return 0;
        }

        public int getLabelResId() {
            switch (this) {
                case SUB_7_DAYS:
                    return R.string.buy_a_7_day_subscription;
                case SUB_30_DAYS:
                    return R.string.buy_a_30_day_subscription;
                case SUB_90_DAYS:
                    return R.string.buy_a_90_day_subscription;
                // Both yearly plans share one label string, so only their button ids tell them
                // apart.
                case SUB_1_YEAR_DISCOUNT:
                case SUB_1_YEAR:
                    return R.string.buy_a_1_year_subscription;
            }
            return 0;
        }

        /**
         * A null or empty sku returns null, but a non-empty sku that matches no case throws
         * IllegalArgumentException, so callers given arbitrary store SKUs must handle both
         * outcomes. For example, "servicevpn_30_days" returns SUB_30_DAYS.
         */
        public static SubscriptionType getBySku(String sku) {
            if (TextUtils.isEmpty(sku)) return null;
            switch (sku) {
                case "servicevpn_7_days":
                    return SUB_7_DAYS;
                case "servicevpn_30_days":
                    return SUB_30_DAYS;
                case "servicevpn_90_days":
                    return SUB_90_DAYS;
                case "servicevpn_365_days":
                    return SUB_1_YEAR;
                case "servicevpn_365_days_discounted":
                    return SUB_1_YEAR_DISCOUNT;
            }
            throw new IllegalArgumentException("Unknown sku: " + sku);
        }
    }

    /**
     * typeStr is only a display name; no method maps a name back to a constant.
     */
    enum MarketType {
        GOOGLE("Google Play"),
        SAMSUNG("Samsung"),
        AMAZON("Amazon"),
        TSTORE("TStore"),
        YANDEX("Yandex");

        private final String typeStr;

        private MarketType(String typeStr) {
            this.typeStr = typeStr;
        }

        public String getTypeName() {
            return typeStr;
        }
    }

}
