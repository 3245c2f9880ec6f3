package unnamed;

/**
 * Why a purchase or payment failed, as reported to analytics.
 */
public enum PaymentErrorType {
    USER,
    PAYMENT_VERIFICATION_ERROR,
    UNKNOWN
}
