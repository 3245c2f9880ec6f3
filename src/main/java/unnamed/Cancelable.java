/*
 * Marker interface that adds no members beyond Disposable.
 */
package unnamed;

public interface Cancelable extends Disposable {}
