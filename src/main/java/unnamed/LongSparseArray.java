/*
 * Maps long keys to objects using two parallel arrays, with keys kept sorted so lookups use binary
 * search. Deletions don't shift entries: they put a private tombstone in the value slot and set
 * the garbage flag. gc compacts the live entries later, before any index-based access, size query
 * or array growth. Inserts shift the tail to keep order, and appending keys in ascending order
 * takes a fast path with no search.
 */
package unnamed;

public class LongSparseArray implements Cloneable
{
  /**
   * Sentinel stored in place of removed values; it is private and compared by identity, so no
   * caller value can match it.
   */
  private static final Object TOMBSTONE = new Object();
  /**
   * Count of occupied slots, tombstones included until gc runs.
   */
  private int size;
  /**
   * True when a tombstone may exist; index-based methods compact first when it is set.
   */
  private boolean garbage = false;
  /**
   * Keys ascend within the first size slots; values[i] belongs to keys[i].
   */
  private long[] keys;
  private Object[] values;

  public LongSparseArray()
  {
    this(10);
  }

  /**
   * Slides live entries left in order, e.g. keys [1,2,3] with 2 deleted become [1,3] with size 2;
   * moved-from slots are nulled so they drop their references.
   */
  private void gc()
  {
    int count = this.size;
    int interval = 0;
    long[] keys = this.keys;
    Object[] values = this.values;
    int next = 0;
    while (next < count)
    {
      Object value = values[next];
      if (value != TOMBSTONE)
      {
        if (next != interval)
        {
          keys[interval] = keys[next];
          values[interval] = value;
          values[next] = null;
        }
        interval++;
      }
      next++;
    }
    this.garbage = false;
    this.size = interval;
  }

  public void append(long key, Object value)
  {
    // A key not above the last stored key needs a sorted insert, so put handles it.
    if (this.size != 0 && key <= this.keys[this.size - 1])
    {
      put(key, value);
      return;
    }
    else if (this.garbage && this.size >= this.keys.length)
    {
      gc();
    }
    if (this.size >= this.keys.length)
    {
      int n = ArrayUtils.idealLongArraySize(this.size + 1);
      long[] nkeys = new long[n];
      Object[] nvalues = new Object[n];
      System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
      System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
      this.keys = nkeys;
      this.values = nvalues;
    }
    this.keys[this.size] = key;
    this.values[this.size] = value;
    ++this.size;
  }

  /**
   * Only values are nulled; stale keys beyond size are ignored, and capacity is kept.
   */
  public void clear()
  {
    int n = this.size;
    Object[] values = this.values;
    for (int i = 0; i < n; i++)
    {
      values[i] = null;
    }
    this.size = 0;
    this.garbage = false;
  }

  @Override
  public LongSparseArray clone()
  {
    LongSparseArray clone = null;
    try
    {
      clone = (LongSparseArray) super.clone();
      // Arrays are copied so the clone's inserts and deletes don't affect this map; the values
      // themselves are shared.
      clone.keys = (long[]) this.keys.clone();
      clone.values = (Object[]) this.values.clone();
    }
    catch (CloneNotSupportedException cnse)
    {
      throw new AssertionError(cnse);
    }
    return clone;
  }

  public Object get(long key)
  {
    return get(key, null);
  }

  public Object get(long key, Object valueIfKeyNotFound)
  {
    // Tombstoned keys keep the order intact, so searching without gc is correct; deleted or absent
    // keys return the default.
    int i = ArrayUtils.binarySearch(this.keys, this.size, key);
    if (i >= 0)
    {
      if (this.values[i] != TOMBSTONE)
      {
        return this.values[i];
      }
    }
    return valueIfKeyNotFound;
  }

  /**
   * Compacting first makes the result a position that keyAt and valueAt accept; a negative result
   * is the complement of the insertion point.
   */
  public int indexOfKey(long key)
  {
    if (this.garbage)
    {
      gc();
    }
    return ArrayUtils.binarySearch(this.keys, this.size, key);
  }

  public long keyAt(int index)
  {
    if (this.garbage)
    {
      gc();
    }
    return this.keys[index];
  }

  /**
   * Replaces an existing value, otherwise inserts at the insertion point: keys [10,30] with put 20
   * gives ~1, so 30 shifts to index 2 and 20 goes to index 1.
   */
  public void put(long key, Object value)
  {
    int i = ArrayUtils.binarySearch(this.keys, this.size, key);
    if (i >= 0)
    {
      this.values[i] = value;
    }
    else
    {
      i = ~i;
      // Reusing a tombstone at the insertion point keeps the order, since the new key is below the
      // dead key it replaces and needs no shift.
      if (i < this.size && this.values[i] == TOMBSTONE)
      {
        this.keys[i] = key;
        this.values[i] = value;
        return;
      }
      if (this.garbage && this.size >= this.keys.length)
      {
        gc();
        // gc moves entries, so the insertion point must be searched again.
        i = ~ArrayUtils.binarySearch(this.keys, this.size, key);
      }
      if (this.size >= this.keys.length)
      {
        int n = ArrayUtils.idealLongArraySize(this.size + 1);

        long[] nkeys = new long[n];
        Object[] nvalues = new Object[n];

        System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
        System.arraycopy(this.values, 0, nvalues, 0, this.values.length);

        this.keys = nkeys;
        this.values = nvalues;
      }
      if (this.size - i != 0)
      {
        System.arraycopy(this.keys, i, this.keys, i + 1, this.size - i);
        System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
      }
      this.keys[i] = key;
      this.values[i] = value;
      this.size++;
    }
  }

  /**
   * Deleting a missing or already deleted key changes nothing.
   */
  public void delete(long key)
  {
    int i = ArrayUtils.binarySearch(this.keys, this.size, key);
    if (i >= 0
        && this.values[i] != TOMBSTONE)
    {
      this.values[i] = TOMBSTONE;
      this.garbage = true;
    }
  }

  /**
   * Indexes raw slots without compacting, so the index should come from a call that already ran
   * gc.
   */
  public void removeAt(int index)
  {
    if (this.values[index] != TOMBSTONE)
    {
      this.values[index] = TOMBSTONE;
      this.garbage = true;
    }
  }

  public int size()
  {
    // Compacting first means the count excludes deleted entries.
    if (this.garbage)
    {
      gc();
    }
    return this.size;
  }

  public Object valueAt(int index)
  {
    if (this.garbage)
    {
      gc();
    }
    return this.values[index];
  }

  public LongSparseArray(int initialCapacity)
  {
    // Zero capacity shares the empty arrays; the first insert then grows them.
    if (initialCapacity == 0)
    {
      this.keys = ArrayUtils.EMPTY_LONGS;
      this.values = ArrayUtils.EMPTY_OBJECTS;
    }
    else
    {
      initialCapacity = ArrayUtils.idealLongArraySize(initialCapacity);
      this.keys = new long[initialCapacity];
      this.values = new Object[initialCapacity];
    }
  }

  @Override
  public String toString()
  {
    // size() compacts, so the loop below, which reads the field directly, sees only live entries.
    if (size() <= 0)
    {
      return "{}";
    }
    // Roughly 28 characters are reserved per entry to limit resizing.
    StringBuilder buffer = new StringBuilder(size * 28);
    buffer.append('{');
    for (int i = 0; i < size; i++)
    {
      if (i > 0)
      {
        buffer.append(", ");
      }
      long key = keyAt(i);
      buffer.append(key);
      buffer.append('=');
      Object value = valueAt(i);
      // A map stored inside itself prints as a marker to avoid infinite recursion.
      if (value != this)
      {
        buffer.append(value);
      }
      else
      {
        buffer.append("(this Map)");
      }
    }
    buffer.append('}');
    return buffer.toString();
  }
}
