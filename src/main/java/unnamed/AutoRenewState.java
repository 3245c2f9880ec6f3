package unnamed;

/**
 * What the API says of a store subscription that renews itself, as to the signed-in account.
 */
public enum AutoRenewState {
    NO_AUTO_RENEW,
    VALID_AUTO_RENEW,
    WRONG_USER_AUTO_RENEW,
    WRONG_STORE_AUTO_RENEW,
    VALID_FOR_ANOTHER_ANONYMOUS_USER
}
