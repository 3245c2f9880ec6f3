/*
 * Script-side require: evaluates its single argument to a module name, loads the module through
 * the ModuleLoader, and caches function results by name so later calls with that name skip the
 * loader.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RequireFunction extends JsFunction
{
  private final Map cache = new HashMap();
  private final ModuleLoader loader;

  public RequireFunction(final ModuleLoader moduleLoader)
  {
    super("require");
    this.loader = moduleLoader;
  }

  @Override
  public final JsValue call(final JsScope scope, final List list)
  {
    // Exactly one argument is accepted.
    JsArgs.checkArgCount("require", 1, list);
    final JsValue jsValue = scope.evaluate((JsValue) list.get(0));
    final String name = jsValue.asString();
    // Only function results are cached, so other module values are loaded again on every call.
    if (this.cache.containsKey(name))
    {
      return (JsValue) this.cache.get(name);
    }
    final JsValue jsValue2 = this.loader.load(name);
    if (jsValue2 instanceof JsFunction)
    {
      this.cache.put(name, (JsFunction) jsValue2);
    }
    return jsValue2;
  }
}
