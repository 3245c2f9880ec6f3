/*
 * Static helpers that hand dependencies to PurchaseRestoreActivity through its property setters
 * rather than through fields. Each method name differs from the setter it calls, so follow the
 * setter to see which property gets set.
 */
package unnamed;

import com.calrator.androidclient.activities.PurchaseRestoreActivity;

/**
 * Sets the restore-flow helpers of PurchaseRestoreActivity through its Kotlin property setters.
 */
public abstract class PurchaseRestoreActivityInjector implements Injector {
    public static void injectSubscriptionManager(PurchaseRestoreActivity instance, SubscriptionDialogs subscriptionHelper) {
        instance.setSubscriptionHelper(subscriptionHelper);
    }

    public static void injectBillingHelper(PurchaseRestoreActivity instance, BillingManager purchaseHelper) {
        instance.setPurchaseHelper(purchaseHelper);
    }

    public static void injectStatsHelper(PurchaseRestoreActivity instance, StatsHelper analytics) {
        instance.setAnalytics(analytics);
    }

    /**
     * This method and injectAutoRenewRequestHelper both take a PurchaseListener but fill different
     * properties. Swapping the arguments would still compile and would wire the wrong helper.
     */
    public static void injectPurchaseRepository(PurchaseRestoreActivity instance, PurchaseListener currentPurchaseProvider) {
        instance.setCurrentPurchaseProvider(currentPurchaseProvider);
    }

    public static void injectReceiptLoginHelper(PurchaseRestoreActivity instance, ReceiptLoginHelper receiptLoginHelper) {
        instance.setIloginWithReceiptHelper(receiptLoginHelper);
    }

    public static void injectAutoRenewRequestHelper(PurchaseRestoreActivity instance, PurchaseListener autoRenewRequestHelper) {
        instance.setAutoRenewRequestHelper(autoRenewRequestHelper);
    }
}
