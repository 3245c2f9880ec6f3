/*
 * Combines Cloneable with SnapshotSource and declares snapshot(), which returns a Snapshot.
 */
package unnamed;

public interface Copyable extends Cloneable, SnapshotSource {
    public abstract Snapshot snapshot();
}
