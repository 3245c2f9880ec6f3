package unnamed;

import android.content.Context;

/**
 * Posted (sticky) when a registration ends: success, or the server's description of the failure
 * (null when there was none).
 */
public class RegistrationEvent {
    private final boolean success;
    private final String error;

    public RegistrationEvent(boolean success) {
        this.success = success;
        this.error = null;
    }

    public RegistrationEvent(String error) {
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
