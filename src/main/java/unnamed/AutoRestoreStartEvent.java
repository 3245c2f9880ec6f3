package unnamed;

/**
 * Posted sticky when the server asks for a purchase restore before it can verify a purchase
 * (error 1404); the restore screen then checks the owned purchases.
 */
public class AutoRestoreStartEvent {

    private final String message;

    public AutoRestoreStartEvent(String message) {
        this.message = message;
    }

    /** The server's description of why a restore is needed. */
    public String getMessage() {
        return message;
    }
}
