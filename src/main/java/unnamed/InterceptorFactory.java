/*
 * Builds the module's interceptor from an SSLSocketFactory. get() reads the socket factory source
 * and calls provideInterceptor on every call; provide serves callers that already hold the
 * factory.
 */
package unnamed;

import javax.net.ssl.SSLSocketFactory;
import okhttp3.Interceptor;

/**
 * Provides the TLS-only interceptor from {@link NetworkModule}.
 */
public final class InterceptorFactory implements ProviderSource<Interceptor> {
    private final NetworkModule module;
    private final ProviderSource<SSLSocketFactory> sslSocketFactoryProvider;

    private InterceptorFactory(NetworkModule module, ProviderSource<SSLSocketFactory> sslSocketFactoryProvider) {
        this.module = module;
        this.sslSocketFactoryProvider = sslSocketFactoryProvider;
    }

    public static InterceptorFactory create(NetworkModule module, ProviderSource<SSLSocketFactory> sslSocketFactoryProvider) {
        return new InterceptorFactory(module, sslSocketFactoryProvider);
    }

    public static Interceptor provide(NetworkModule module, SSLSocketFactory sslSocketFactory) {
        return ResultHelper.checkNotNull(module.provideInterceptor(sslSocketFactory));
    }

    @Override
    public Interceptor get() {
        // No instance is kept, so whether repeated calls share one interceptor is decided by the
        // module alone.
        return provide(module, sslSocketFactoryProvider.get());
    }
}
