package unnamed;

import com.android.billingclient.api.BillingResult;

/**
 * Posted with the store's answer to a purchase flow, before the server has verified the purchase.
 */
public class PurchaseResponseEvent {
    private final BillingResult billingResult;

    public PurchaseResponseEvent(BillingResult billingResult) {
        this.billingResult = billingResult;
    }
}
