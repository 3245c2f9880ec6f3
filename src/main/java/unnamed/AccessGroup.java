package unnamed;

/**
 * Which servers an account may use: the free ones, or all of them.
 */
public enum AccessGroup {
    FREE,
    PREMIUM;

    /**
     * Reads back a value written with toString(); anything unknown, null included, is FREE.
     */
    public static AccessGroup fromString(String value) {
        return PREMIUM.name().equalsIgnoreCase(value) ? PREMIUM : FREE;
    }
}
