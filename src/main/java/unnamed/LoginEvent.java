package unnamed;

import android.content.Context;

/**
 * Posted (sticky) when a login or sign-up attempt ends: success, or the server's description of
 * the failure (null when there was none).
 */
public class LoginEvent {
    private final boolean success;
    private final String error;

    public LoginEvent(boolean success) {
        this.success = success;
        this.error = null;
    }

    public LoginEvent(String error) {
        this.success = false;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    /** The failure text to show: the server's description, or the generic error string. */
    public String getErrorMessage(Context context) {
        return error != null ? error : context.getString(Strings.error_title);
    }
}
