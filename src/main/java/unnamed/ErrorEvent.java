package unnamed;

/**
 * Posted when a request of the login screen fails before reaching the server.
 */
public class ErrorEvent {
    private final String message;

    public ErrorEvent(String message) {
        this.message = message;
    }

    /** What went wrong, or null. */
    public String getMessage() {
        return message;
    }
}
