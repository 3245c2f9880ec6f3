package unnamed;

import com.android.billingclient.api.BillingClient;

/**
 * Result of a purchase step: the server's answer to a test access request or to a purchase's
 * verification. Its result code is OK or ERROR, as the store's response codes.
 */
public class PurchaseResultEvent extends BillingException {

    private final Result result;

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
