package unnamed;

/**
 * The kind of account the API reports: a registered e-mail account, or an anonymous one.
 */
public enum UserType {
    REGULAR,
    ANONYMOUS;

    /**
     * Reads back a value written with toString(); anything unknown, empty included, is ANONYMOUS.
     */
    public static UserType fromString(String value) {
        return REGULAR.name().equalsIgnoreCase(value) ? REGULAR : ANONYMOUS;
    }
}
