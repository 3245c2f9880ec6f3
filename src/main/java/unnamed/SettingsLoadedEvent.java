package unnamed;

import android.content.Context;

/**
 * Posted (sticky) when loading the account settings ends. A failure carries the server's
 * description, or none, in which case the generic error text is shown.
 */
public class SettingsLoadedEvent {
    private final boolean success;
    private final String error;

    public SettingsLoadedEvent(boolean success) {
        this.success = success;
        this.error = null;
    }

    public SettingsLoadedEvent(String error) {
        this.success = false;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    /** The failure's description; without one, the generic error title. */
    public String getMessage(Context context) {
        return error != null ? error : context.getString(Strings.error_title);
    }
}
