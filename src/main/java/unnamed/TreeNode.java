/*
 * Tree node holding a value and a map of child nodes, rendered as indented text by dump.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class TreeNode
{
  public Map children = new HashMap();
  public Object value;

  /**
   * Each level adds a tab to the prefix, and a node with no children prints <empty> after its
   * value line. Sibling order follows HashMap iteration, which is unspecified.
   */
  String dump(String prefix)
  {
    String ret = prefix + "<value>: " + value + "\n";
    if (children.isEmpty())
    {
      ret += prefix + "<empty>";
    }
    else
    {
      for (final Object o : children.entrySet())
      {
        final Map.Entry entry = (Map.Entry) o;
        ret += prefix + entry.getKey() + ":\n" + ((TreeNode) entry.getValue()).dump(prefix + "\t") + "\n";
      }
    }
    return ret;
  }
}
