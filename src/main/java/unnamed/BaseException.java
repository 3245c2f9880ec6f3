package unnamed;

import android.content.Context;

/**
 * Result of a billing or payment step, posted on the event bus: either a success, or a failure
 * carrying the message to show.
 */
public class BaseException extends Exception {

    private final boolean success;
    private boolean handled;

    public BaseException(boolean success) {
        super((String) null);
        this.success = success;
    }

    public BaseException(String message) {
        super(message);
        this.success = false;
    }

    public boolean isSuccess() {
        return success;
    }

    /** True once a screen has already reported this failure to the user. */
    public boolean isHandled() {
        return handled;
    }

    /**
     * The failure message, or the generic error text when the failure came without one.
     */
    public String getMessage(Context context) {
        String message = getMessage();
        return message != null ? message : context.getString(Strings.purchase_error_message);
    }
}
