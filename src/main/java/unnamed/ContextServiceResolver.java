/*
 * Gets a ContextService from a provider for a given Context, passing the provider's result through
 * a not-null check before the cast.
 */
package unnamed;

import android.content.Context;

public abstract class ContextServiceResolver implements ProviderSource {
    public static ContextService resolve(ContextProvider providerSource, Context context) {
        return (ContextService) ResultHelper.checkNotNull(providerSource.provide(context));
    }
}
