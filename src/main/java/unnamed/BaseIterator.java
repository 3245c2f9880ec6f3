/*
 * Abstract base for iterators that adds no members, so subclasses must implement hasNext and next
 * themselves.
 */
package unnamed;

import java.util.Iterator;

abstract class BaseIterator implements Iterator
{
}
