/*
 * A read-only list view over an ArrayBackedMap. It builds an immutable entry for each index from
 * the map's alternating key/value array, and it takes its size from the map on every call.
 */
package unnamed;

import java.util.AbstractMap;

final class MapEntryList extends ReadOnlyList {
    final ArrayBackedMap map;

    MapEntryList(ArrayBackedMap map) {
        this.map = map;
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    // keys and values alternate in the backing array
    @Override
    public final Object get(int index) {
        IndexChecks.checkElementIndex(index, ArrayBackedMap.getSize(map), "index");
        // Example: index 2 reads the key from slot 4 and the value from slot 5.
        Object obj = ArrayBackedMap.getKeyValues(map)[(index)+(index)];
        // The getClass calls make a null key or value fail at once with NullPointerException,
        // before any entry is built.
        obj.getClass();
        Object obj2 = ArrayBackedMap.getKeyValues(map)[(index)+(index)+1];
        obj2.getClass();
        return new AbstractMap.SimpleImmutableEntry(obj, obj2);
    }

    @Override
    public final int size() {
        return ArrayBackedMap.getSize(map);
    }


}
