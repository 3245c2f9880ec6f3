/*
 * Static helpers for null-tolerant equality, varargs hashing and strings shaped like Name{a=1,
 * b=2}. toStringHelper binds a ToStringHelper to an instance. add records name=value pairs in call
 * order, and toString joins them after the instance's simple class name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ObjectUtils
{
  /**
   * Same reference, including both null, is true; null a with non-null b is false; otherwise
   * a.equals(b) decides.
   */
  public static boolean equal(final Object a, final Object b)
  {
    if (a == b)
    {
      return true;
    }
    if (a != null)
    {
      return a.equals(b);
    }
    return false;
  }
  
  public static int hash(final Object... objects)
  {
    // Arrays.hashCode depends on element order and hashes null elements as 0.
    return Arrays.hashCode(objects);
  }
  public static ToStringHelper toStringHelper(final Object instance) {
    return new ToStringHelper(instance, null);
  }
  
  public static final class ToStringHelper
  {
    private final Object instance;
    private final List values;
  
    ToStringHelper(final Object instance, final ToStringHelperMarker marker) {
      super();
      // The instance must be non-null because toString reads its class.
      Preconditions.checkNotNull(instance);
      this.instance = instance;
      this.values = new ArrayList();
    }
    
    public ToStringHelper add(final String name, final Object value)
    {
      Preconditions.checkNotNull(name);
      // The value is formatted now, so later changes to it don't show, and null prints as "null".
      final String s = name + "=" + value;
      this.values.add(s);
      return this;
    }
    
    @Override
    public String toString()
    {
      final StringBuilder sb = new StringBuilder(100);
      sb.append(instance.getClass().getSimpleName());
      sb.append('{');
      for (int i = 0, size = values.size(); i < size; ++i)
      {
        sb.append(values.get(i));
        // A separator goes only between entries, never after the last.
        if (i < size - 1) sb.append(", ");
      }
      sb.append('}');
      return sb.toString();
    }
  }
}
