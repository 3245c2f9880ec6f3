/*
 * Gets a VpnProfileStore from the given VpnModule for a context, returned through
 * ResultHelper.checkNotNull.
 */
package unnamed;

import android.content.Context;

public abstract class ConfigFactory implements ProviderSource {
    public static VpnProfileStore resolveConfig(VpnModule provider, Context context) {
        return ResultHelper.checkNotNull(provider.provideVpnProfileStore(context));
    }
}
