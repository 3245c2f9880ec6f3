package unnamed;

/**
 * How a purchase is paid: through Google Play, or through one of the web payment systems. The
 * requests to the app's server name it in billing_system.
 */
public enum BillingSystem {
    /** Google Play Billing, the app's own store. */
    GOOGLE,
    /** Free access granted through Google Play. */
    FREE_GOOGLE,
    PAYPAL,
    PAYMENTWALL;

    /** The billing system of requests that name none: Google Play, where the app is sold. */
    public static BillingSystem getDefault() {
        return GOOGLE;
    }
}
