package unnamed;

/**
 * Immutable hash set that keeps its elements twice. The elements array is used for size,
 * iteration, copying and the list view. The open-addressed table is used only by contains. The
 * hash code is supplied by the caller, not computed here. EMPTY shares one zero-length array for
 * both.
 */
final class RegularImmutableSet extends BaseImmutableSet {
    private static final Object[] EMPTY_ARRAY = new Object[0];
    static final RegularImmutableSet EMPTY =
            new RegularImmutableSet(EMPTY_ARRAY, 0, EMPTY_ARRAY, 0, 0);
    final transient Object[] elements;
    private final transient int hashCode;
    private final transient int mask;
    private final transient int size;
    final transient Object[] table;

    RegularImmutableSet(Object[] elements, int hashCode, Object[] table, int mask, int size) {
        this.elements = elements;
        this.hashCode = hashCode;
        this.table = table;
        this.mask = mask;
        this.size = size;
    }

    @Override
    BaseImmutableList createAsList() {
        // The list view covers only the first size entries of elements.
        return BaseImmutableList.asImmutableList(elements, size);
    }

    @Override
    boolean isPartialView() {
        return true;
    }

    @Override
    public ReadOnlyIterator iterator() {
        return asList().iterator();
    }

    @Override
    int copyInto(Object[] dst, int offset) {
        // Copies size elements and returns the next free index; for example, size 3 at offset 2
        // returns 5.
        System.arraycopy(elements, 0, dst, offset, size);
        return offset + size;
    }

    @Override
    public boolean contains(Object target) {
        Object[] table = this.table;
        // Null is never a member, and the empty-table check keeps EMPTY from probing. The loop
        // below ends only on null or a match, so any non-empty table needs at least one null slot.
        if (target == null || table.length == 0) {
            return false;
        }
        // open addressing: probe until an empty slot or a match is found
        for (int i = HashUtil.smear(target); ; i++) {
            // mask wraps the probe index back into the table after each step.
            i &= mask;
            Object candidate = table[i];
            if (candidate == null) {
                return false;
            } else if (candidate.equals(target)) {
                return true;
            }
        }
    }

    @Override
    Object[] internalArray() {
        return elements;
    }

    @Override
    int internalLength() {
        return size;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    int getOffset() {
        return 0;
    }

    @Override
    boolean isCompact() {
        return false;
    }

    @Override
    public int size() {
        return size;
    }
}
