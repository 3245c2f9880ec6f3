/*
 * Hands out the module's host name check: get() calls provideHostnameVerifier on the module each
 * time, and provide does the same for callers without an instance.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;

/**
 * Provides the host name check from {@link NetworkModule}.
 */
public final class HostnameVerifierFactory implements ProviderSource<HostnameVerifier> {
    private final NetworkModule module;

    private HostnameVerifierFactory(NetworkModule module) {
        this.module = module;
    }

    public static HostnameVerifierFactory create(NetworkModule module) {
        return new HostnameVerifierFactory(module);
    }

    public static HostnameVerifier provide(NetworkModule module) {
        return ResultHelper.checkNotNull(module.provideHostnameVerifier());
    }

    @Override
    public HostnameVerifier get() {
        return provide(module);
    }
}
