package unnamed;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/**
 * Result of a purchase step: the store's answer to a purchase flow, or the answer to a test
 * access request. Its result code is the store's response code (OK, USER_CANCELED ...).
 */
public class PurchaseResultEvent extends BillingException {

    private final Result result;

    /** The store's answer to a purchase flow. */
    public PurchaseResultEvent(BillingResult billingResult) {
        super(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
        this.result = new Result(billingResult.getResponseCode(), billingResult.getDebugMessage());
    }

    /** A failed step, with the message to show. */
    public PurchaseResultEvent(String message) {
        super(message);
        this.result = new Result(BillingClient.BillingResponseCode.ERROR, message);
    }

    /** A step that succeeded or failed without a message. */
    public PurchaseResultEvent(boolean success) {
        super(success);
        this.result = new Result(success ? BillingClient.BillingResponseCode.OK
                : BillingClient.BillingResponseCode.ERROR, null);
    }

    public Result getResult() {
        return result;
    }

    /**
     * Response code and message of the result.
     */
    public static class Result {
        private final int code;
        private final String message;

        Result(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "Result{code=" + code + ", message=" + message + "}";
        }
    }
}
