/*
 * Array helpers that keep the runtime element type. copyOfRange copies elements i up to iMax into
 * an array of type's class, and newArray makes a null-filled array of original's component type.
 * emptyMap delegates to MapFactory.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Map;

abstract class ObjectArrays {

  static Map emptyMap() {
    return MapFactory.newMap();
  }

  static Object[] copyOfRange(Object[] original, int i, int iMax, Object[] type) {
    return Arrays.copyOfRange(original, i, iMax, type.getClass());
  }

  static Object[] newArray(Object[] original, int length) {
    Class<?> elementClass = original.getClass().getComponentType();
    Object newArray = Array.newInstance(elementClass, length);
    return (Object[]) newArray;
  }
}
