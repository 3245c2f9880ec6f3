package unnamed;

/**
 * Keeps the signed-in user's data in memory; logout clears it.
 */
public interface DataHolder {

    void clear();
}
