/*
 * Turns purchase and test-access steps into single log lines. Each public method builds a
 * space-separated text that starts with a fixed event name, and the private report(String) writes
 * it at info level through Logger2, tagged with this class. Nothing is sent elsewhere and no state
 * is kept.
 */
package unnamed;

import com.calrator.androidclient.net.models.ProductsInfoResponse;

/**
 * Reports the steps of store purchases and test access: each step is written to the app log
 * with the product and the billing session it belongs to.
 */
public class PurchaseAnalytics {

    public PurchaseAnalytics() {
    }

    public void trackTestAccessRequested() {
        report("test_access_requested");
    }

    public void trackTestAccessGranted() {
        report("test_access_granted");
    }

    public void trackTestAccessFailed() {
        report("test_access_failed");
    }

    public void trackPurchaseSucceeded(ProductsInfoResponse.ProductInfo product, BillingState state) {
        // For a product with sku s in state st this logs "purchase_store_completed s st". A null
        // product throws a NullPointerException here, as in every method that takes a product.
        report("purchase_store_completed " + product.getSku() + " " + state);
    }

    public void trackPurchaseFailed(ProductsInfoResponse.ProductInfo product, PaymentErrorType errorType,
                                    String message, BillingState state) {
        // A null message appears as the word null, because string concatenation renders null that
        // way.
        report("purchase_failed " + product.getSku() + " " + errorType + " " + message + " " + state);
    }

    public void trackVerificationStarted(ProductsInfoResponse.ProductInfo product, BillingState state) {
        report("purchase_vpnserver_started " + product.getSku() + " " + state);
    }

    public void trackPurchaseVerified(ProductsInfoResponse.ProductInfo product, BillingState state) {
        report("purchase_vpnserver_completed " + product.getSku() + " " + state);
    }

    public void trackPurchaseConfirmed(ProductsInfoResponse.ProductInfo product, BillingState state) {
        report("purchase_finished_successfully " + product.getSku() + " " + state);
    }

    public void trackVerificationFailed(ProductsInfoResponse.ProductInfo product, PaymentErrorType errorType,
                                        String message, BillingState state) {
        report("purchase_vpnserver_failed " + product.getSku() + " " + errorType + " " + message + " " + state);
    }

    public void trackBillingError(BillingErrorType errorType, Throwable error, BillingState state) {
        report("billing_error " + errorType + " " + error + " " + state);
    }

    /** Products of a web payment system could not be loaded. */
    public void report(BillingErrorType errorType, Throwable error, BillingSystem billingSystem) {
        // This shares the billing_error prefix with trackBillingError. Only the last word, a
        // billing system instead of a billing state, tells the two apart in the log.
        report("billing_error " + errorType + " " + error + " " + billingSystem);
    }

    private void report(String event) {
        Logger2.info(PurchaseAnalytics.class, event);
    }
}
