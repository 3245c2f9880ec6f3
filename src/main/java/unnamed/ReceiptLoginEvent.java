package unnamed;

/**
 * Result of signing in with a store receipt.
 */
public class ReceiptLoginEvent extends BaseException {

    public ReceiptLoginEvent(boolean success) {
        super(success);
    }

    public ReceiptLoginEvent(String message) {
        super(message);
    }
}
