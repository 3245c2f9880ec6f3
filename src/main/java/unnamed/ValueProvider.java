/*
 * Joins ValueHolder and ValueSupplier and declares get returning an untyped Object.
 */
package unnamed;

public interface ValueProvider extends ValueHolder, ValueSupplier {
  Object get();
}
