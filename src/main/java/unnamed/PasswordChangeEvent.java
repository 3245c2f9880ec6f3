package unnamed;

/**
 * Posted when a password change ends: success, or the server's description of the failure (null
 * when there was none).
 */
public class PasswordChangeEvent {
    private final boolean success;
    private final String error;

    public PasswordChangeEvent(boolean success) {
        this.success = success;
        this.error = null;
    }

    public PasswordChangeEvent(String error) {
        this.success = false;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    /** The server's description of the failure, or null. */
    public String getError() {
        return error;
    }
}
