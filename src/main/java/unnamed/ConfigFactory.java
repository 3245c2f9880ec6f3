package unnamed;

import android.content.Context;

/**
 * Provides the API host pinner from {@link LazyHolder#newBuilder()}; {@link #resolveConfig} gives
 * the VPN component's profile store.
 */
public class ConfigFactory implements ProviderSource<HostPinner> {
    private final LazyHolder module;

    private ConfigFactory(LazyHolder module) {
        this.module = module;
    }

    public static ConfigFactory create(LazyHolder module) {
        return new ConfigFactory(module);
    }

    public static HostPinner provide(LazyHolder module) {
        return ResultHelper.checkNotNull(module.newBuilder());
    }

    @Override
    public HostPinner get() {
        return provide(module);
    }

    public static VpnProfileStore resolveConfig(VpnModule provider, Context context) {
        // Fails right away when the provider returns no profile store.
        return (VpnProfileStore) ResultHelper.checkNotNull(provider.provideVpnProfileStore(context));
    }
}
