package unnamed;

/**
 * Why products could not be offered, as reported to analytics.
 */
public enum BillingErrorType {
    NO_PRODUCTS_FROM_SERVER,
    SERVER_NOT_AVAILABLE,
    OTHER
}
