/*
 * Read-only map base: all four mutators throw UnsupportedOperationException. Subclasses build the
 * entry, key and value views, which are created on first use and cached. Equality, hashing and
 * toString are delegated to MapUtils and SetUtils. Builder keeps keys and values alternating in
 * one array, may sort it by value, and passes it with itself to ArrayImmutableMap.create. A
 * recorded duplicate-key conflict is checked both before and after that call.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A {@link Map} whose contents never change.
 */
public abstract class ImmutableMap implements Map, Serializable {

  /**
   * Shared zero-length array, so callers need not allocate one.
   */
  static final Map.Entry[] EMPTY_ENTRY_ARRAY = new Map.Entry[0];

  /**
   * The view caches are transient; after deserialization each view is rebuilt on first use.
   */
  private transient ImmutableSet entrySetCache;
  private transient ImmutableSet keySetCache;
  private transient ImmutableCollection valuesCache;

  /**
   * Returns an empty immutable map.
   */
  public static ImmutableMap empty() {
    return ArrayImmutableMap.EMPTY;
  }

  /**
   * Guaranteed to throw an exception and leave the map unmodified.
   *
   */
  public final void clear() {
    throw new UnsupportedOperationException();
  }

  /**
   * Relies on get returning null only for keys that are absent.
   */
  public boolean containsKey(Object key) {
    return get(key) != null;
  }

  public boolean containsValue(Object value) {
    return values().contains(value);
  }

  public abstract Object get( Object key);

  public ImmutableSet entrySet() {
    ImmutableSet result = entrySetCache;
    // The first call creates the view and caches it; later calls return the same instance.
    return (result == null) ? entrySetCache = createEntrySet() : result;
  }

  abstract ImmutableSet createEntrySet();

  public ImmutableSet keySet() {
    ImmutableSet result = keySetCache;
    return (result == null) ? keySetCache = createKeySet() : result;
  }

  abstract ImmutableSet createKeySet();

  public boolean equals( Object object) {
    return MapUtils.equalsImpl(this, object);
  }

  public ImmutableCollection values() {
    ImmutableCollection result = valuesCache;
    return (result == null) ? valuesCache = createValues() : result;
  }

  abstract ImmutableCollection createValues();

  /**
   * The default is used whenever get returns null.
   */
  public final Object getOrDefault(Object k, Object defaultValue) {
    Object v = get(k);
    return v != null ? v : defaultValue;
  }

  public int hashCode() {
    // Hashing the entry set gives maps with equal entries equal hash codes, matching equals.
    return SetUtils.hashCodeImpl(entrySet());
  }

  public boolean isEmpty() {
    return size() == 0;
  }


  /**
   * Guaranteed to throw an exception and leave the map unmodified.
   *
   */
  public final Object put( Object k,  Object v) {
    throw new UnsupportedOperationException();
  }

  /**
   * Guaranteed to throw an exception and leave the map unmodified.
   *
   */
  public final void putAll(Map map) {
    throw new UnsupportedOperationException();
  }

  /**
   * Guaranteed to throw an exception and leave the map unmodified.
   *
   */
  public final Object remove(Object o) {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns a string representation of the map.
   */
  public String toString() {
    return MapUtils.toStringImpl(this);
  }


  ImmutableMap() {}

  /**
   * A builder for creating immutable map instances.
   */
  public static class Builder {
    /**
     * Key i sits at index 2*i and its value at 2*i+1; size counts pairs, not slots.
     */
    Object[] entries;
    int size;
    /**
     * True once a built map has received this array; the next value-sorted build copies the array
     * before sorting it.
     */
    boolean entriesUsed;

    Builder(int initCapacity) {
      this.entries = new Object[initCapacity * 2];
      this.size = 0;
      this.entriesUsed = false;
    }

    private void ensureCapacity(int minCapacity) {
      // Example: adding a fourth entry needs 8 slots, so an 8-slot array is kept and a 6-slot one
      // is grown. A grown array is a fresh copy, so it is no longer shared.
      int needed = minCapacity * 2;
      if (needed > entries.length) {
        entries =
            Arrays.copyOf(entries, ImmutableCollection.Builder.expandedCapacity(entries.length, needed));
        entriesUsed = false;
      }
    }

    /**
     * Associates {@code key} with {@code value} in the built map.
     */
    public Builder put2( Object key,  Object value) {
      // Capacity is ensured before the null check, so a rejected entry can grow the array but
      // leaves size unchanged.
      ensureCapacity(size + 1);
      EntryChecks.checkEntryNotNull(key, value);
      entries[size * 2] = key;
      entries[size * 2 + 1] = value;
      size++;
      return this;
    }

    /**
     * Returns a newly-created immutable map.
     */
    public ImmutableMap build() {
      return buildImpl(/*throwIfDuplicateKeys=*/ true);
    }

    /**
     * Without a value comparator the array is handed over as it is. Otherwise a shared array is
     * first copied, then optionally deduplicated, then sorted.
     */
    private ImmutableMap buildImpl(boolean throwIfDuplicateKeys) {
      if (throwIfDuplicateKeys) {
        if (conflict != null) {
          throw conflict.createConflictException();
        }
      }
      int effectiveSize = size;
      Object[] effectiveEntries;
      if (valueComparator == null) {
        effectiveEntries = entries;
      } else {
        if (entriesUsed) {
          // Trimming to size*2 slots also keeps sorting from reordering an array an earlier map
          // still holds.
          entries = Arrays.copyOf(entries, size * 2);
        }
        effectiveEntries = entries;
        if (!throwIfDuplicateKeys) {
          effectiveEntries = dedupe(effectiveEntries, size);
          if (effectiveEntries.length < entries.length) {
            // Each entry takes two slots, so halving the array length gives the entry count.
            effectiveSize = effectiveEntries.length >>> 1;
          }
        }
        sortEntries(effectiveEntries, effectiveSize, valueComparator);
      }
      entriesUsed = true;
      ImmutableMap result = ArrayImmutableMap.create(effectiveSize, effectiveEntries, this);
      if (throwIfDuplicateKeys) {
        if (conflict != null) {
          throw conflict.createConflictException();
        }
      }
      return result;
    }

    /**
     * Keeps the last value given for each key and the original order of the surviving entries.
     * Example: keys a, b, a become b, a, with a taking its second value.
     */
    private Object[] dedupe(Object[] rawEntries, int n) {
      Set keys = new HashSet<>();
      BitSet duplicates = new BitSet();
      for (int i = n - 1; i >= 0; i--) {
        // Must iterate backwards b/c we prefer the rightmost value.
        Object key = rawEntries[2 * i];
        if (!keys.add(Objects.requireNonNull(key))) {
          duplicates.set(i);
        }
      }
      if (duplicates.isEmpty()) {
        return rawEntries;
      }
      // Two slots for each entry that survives.
      Object[] deduped = new Object[(n - duplicates.cardinality()) * 2];
      int in = 0;
      for (int out = 0; in < 2 * n; in += 2) {
        if (duplicates.get(in >>> 1)) {
          continue; // this entry has been removed
        }
        Object key = rawEntries[in];
        deduped[out++] = Objects.requireNonNull(key);
        Object value = rawEntries[in + 1];
        deduped[out++] = Objects.requireNonNull(value);
      }
      return deduped;
    }

    /**
     * Sorts the first {@code first} entries of {@code alternatingKeysAndValues} with
     * {@code valueComparator} applied to the result of {@link MapUtils#valueFunction()}.
     */
    static void sortEntries(
         Object[] alternatingKeysAndValues, int first, Comparator valueComparator) {

      // Pairs are wrapped as entries so that Arrays.sort, which is stable for objects, can order
      // them by value; entries with equal values keep their insertion order.
      Map.Entry[] entries = new Map.Entry[first];

      for (int i = 0; i < first; i++) {
        Object key = alternatingKeysAndValues[2 * i];
        Object value = alternatingKeysAndValues[2 * i + 1];
        entries[i] =
            new AbstractMap.SimpleImmutableEntry<>(Objects.requireNonNull(key),
                Objects.requireNonNull(value));
      }

      Arrays.sort(
          entries,
          0,
          first,
          Ordering.from(valueComparator).onResultOf(MapUtils.valueFunction()));

      // Writes the sorted pairs back into the alternating layout.
      for (int i = 0; i < first; i++) {
        alternatingKeysAndValues[2 * i] = entries[i].getKey();
        alternatingKeysAndValues[2 * i + 1] = entries[i].getValue();
      }
    }

    /**
     * When null, entries keep their insertion order.
     */
    Comparator valueComparator;
    DuplicateKeyHolder conflict;

    // Records a key that was seen with two different values
    static final class DuplicateKeyHolder {
      private final Object key;
      private final Object firstValue;
      private final Object secondValue;

      DuplicateKeyHolder(Object key, Object firstValue, Object secondValue) {
        this.key = key;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
      }

      /**
       * Example: key k added with 1 and then 2 gives "Multiple entries with same key: k=1 and
       * k=2".
       */
      IllegalArgumentException createConflictException() {
        return new IllegalArgumentException(
            "Multiple entries with same key: "
                + key
                + "="
                + firstValue
                + " and "
                + key
                + "="
                + secondValue);
      }
    }
  }

}
