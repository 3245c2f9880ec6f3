/*
 * Provider of the X509TrustManager: get and the static provide both call
 * NetworkModule.provideOkHttp, so every call repeats the TrustManagerFactory lookup, and its
 * IllegalStateException passes straight through.
 */
package unnamed;

import javax.net.ssl.X509TrustManager;

/**
 * Provides the platform trust manager from {@link NetworkModule}.
 */
public final class OkHttpFactory implements ProviderSource<X509TrustManager> {
    private final NetworkModule module;

    private OkHttpFactory(NetworkModule module) {
        this.module = module;
    }

    public static OkHttpFactory create(NetworkModule module) {
        return new OkHttpFactory(module);
    }

    public static X509TrustManager provide(NetworkModule module) {
        return ResultHelper.checkNotNull(module.provideOkHttp());
    }

    @Override
    public X509TrustManager get() {
        return provide(module);
    }
}
