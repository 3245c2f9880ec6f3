package unnamed;

/**
 * A BaseException from the billing and payment flows.
 */
public class BillingException extends BaseException {

    public BillingException(String message) {
        super(message);
    }

    public BillingException(boolean success) {
        super(success);
    }
}
