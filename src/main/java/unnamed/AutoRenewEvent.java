package unnamed;

/**
 * Answer of the server about the owned store subscription (its AutoRenewState), or the reason
 * it could not be asked.
 */
public class AutoRenewEvent extends BaseException {

    public AutoRenewEvent(boolean success) {
        super(success);
    }

    public AutoRenewEvent(String message) {
        super(message);
    }
}
