/*
 * Builds the AccessGate through EventModule.provideAccessGate, with the Context taken from a
 * provider. create() only stores the module and the provider, so nothing is built until get() or
 * provide() is called.
 */
package unnamed;

import android.content.Context;

/**
 * Provides the access gate from {@link EventModule}.
 */
public final class AccessGateFactory implements ProviderSource<AccessGate> {
    private final EventModule module;
    private final ProviderSource<Context> contextProvider;

    private AccessGateFactory(EventModule module, ProviderSource<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static AccessGateFactory create(EventModule module, ProviderSource<Context> contextProvider) {
        return new AccessGateFactory(module, contextProvider);
    }

    public static AccessGate provide(EventModule module, Context context) {
        return ResultHelper.checkNotNull(module.provideAccessGate(context));
    }

    @Override
    public AccessGate get() {
        // The context provider is asked on every call, so each get() goes back to the module once
        // more.
        return provide(module, contextProvider.get());
    }
}
