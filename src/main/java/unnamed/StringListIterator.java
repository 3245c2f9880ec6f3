/*
 * Read-only iterator over a HostList's items, taken from HostList.getItems at construction,
 * returning each as a String.
 */
package unnamed;

import java.util.Iterator;

final class StringListIterator
  implements Iterator
{
  private Iterator iterator;
  private final HostList owner;
  
  StringListIterator(HostList hostList)
  {
    this.owner = hostList;
    this.iterator = HostList.getItems(hostList).iterator();
  }
  
  @Override
  public final boolean hasNext()
  {
    return this.iterator.hasNext();
  }
  
  @Override
  public final Object next()
  {
    // The cast throws ClassCastException if an item is not a String.
    return (String)this.iterator.next();
  }
  
  @Override
  public final void remove()
  {
    throw new UnsupportedOperationException();
  }
}
