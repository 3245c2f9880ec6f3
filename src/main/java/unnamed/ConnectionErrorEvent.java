package unnamed;

/**
 * The server refused to offer purchases; carries its message for the purchase screen.
 */
public class ConnectionErrorEvent {

    private final String message;

    public ConnectionErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
