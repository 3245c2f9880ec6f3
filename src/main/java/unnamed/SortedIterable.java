/*
 * Raw Iterable that also returns a Comparator over T.
 */
package unnamed;

import java.util.Comparator;

interface SortedIterable<T> extends Iterable {
  Comparator<T> comparator();
}
