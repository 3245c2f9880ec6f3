/*
 * Has the service source create a component for the context, passes it through
 * ResultHelper.checkNotNull and casts it to ServiceComponent.
 */
package unnamed;

import android.content.Context;

public abstract class ComponentProvider implements ProviderSource {
    public static ServiceComponent obtainComponent(ServiceSource serviceSource, Context context) {
        return (ServiceComponent) ResultHelper.checkNotNull(serviceSource.create(context));
    }
}
