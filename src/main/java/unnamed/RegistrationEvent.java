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

    /** The failure text to show: the server's description, or the network-problem text. */
    public String getErrorMessage(Context context) {
        return error != null ? error : context.getString(com.calrator.androidclient.R.string.network_problem_please_check_your_internet_connection);
    }
}
