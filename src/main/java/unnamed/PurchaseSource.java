package unnamed;

/**
 * Where a purchase was made, as reported with purchase and restore analytics: the app's store
 * (Google Play) or a web payment system.
 */
public enum PurchaseSource {
    STORE,
    WEB;

    /** The source of the app's own purchases: that of the default billing system. */
    public static PurchaseSource current() {
        BillingSystem billingSystem = BillingSystem.getDefault();
        return billingSystem == BillingSystem.PAYPAL || billingSystem == BillingSystem.PAYMENTWALL ? WEB : STORE;
    }
}
