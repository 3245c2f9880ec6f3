package unnamed;

import android.content.Context;

/**
 * Posted (sticky) when the session ends: after a logout call, or when the API says the session is
 * no longer valid. A failed logout carries the server's description instead.
 */
public class LogoutEvent {
    private final boolean success;
    private final String error;

    public LogoutEvent(boolean success) {
        this.success = success;
        this.error = null;
    }

    public LogoutEvent(String error) {
        this.success = false;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    /** The failure text to show: the server's description, or the app's network-problem text. */
    public String getErrorMessage(Context context) {
        return error != null ? error : context.getString(com.calrator.androidclient.R.string.network_problem_please_check_your_internet_connection);
    }
}
