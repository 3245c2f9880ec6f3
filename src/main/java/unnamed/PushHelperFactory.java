/*
 * Builds a VpnStateStore on demand. create keeps TicketModule and a Context provider, and each
 * get() passes a fresh Context through provide to the module's providePushHelper.
 */
package unnamed;

import android.content.Context;

/**
 * Provides the VPN state store from {@link TicketModule}.
 */
public final class PushHelperFactory implements ProviderSource<VpnStateStore> {
    private final TicketModule module;
    private final ProviderSource<Context> contextProvider;

    private PushHelperFactory(TicketModule module, ProviderSource<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static PushHelperFactory create(TicketModule module, ProviderSource<Context> contextProvider) {
        return new PushHelperFactory(module, contextProvider);
    }

    public static VpnStateStore provide(TicketModule module, Context context) {
        return ResultHelper.checkNotNull(module.providePushHelper(context));
    }

    /**
     * Nothing is cached here and every get reaches the module again, so a single shared instance
     * can only come from the module.
     */
    @Override
    public VpnStateStore get() {
        return provide(module, contextProvider.get());
    }
}
