package unnamed;

public abstract class EnumEntries2 {

    /**
     * Callers pass values(), so the entries follow declaration order.
     */
    public static final EnumEntries createEntries(Enum[] entries) {

        Check.checkParameter(entries, "entries");
        return new EnumEntryList(entries);
    }
}
