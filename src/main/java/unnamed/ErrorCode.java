package unnamed;

/**
 * Error codes of the API's answers that the app acts on.
 */
public enum ErrorCode {
    /** The session token is missing or no longer valid. */
    NOT_LOGGED_IN(108),
    /** Store purchases are not offered to this user; the description says why. */
    PURCHASES_UNAVAILABLE(1405);

    public final int value;

    ErrorCode(int value) {
        this.value = value;
    }
}
