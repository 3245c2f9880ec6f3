/*
 * Builds the OkHttpClient by handing the module a base client, an interceptor and a host name
 * verifier, each read from its own source when get() runs; provide takes values that are already
 * resolved.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Provides the shared HTTP client from {@link NetworkModule}.
 */
public final class HttpClientFactory implements ProviderSource<OkHttpClient> {
    private final NetworkModule module;
    /**
     * Yields an OkHttpClient, the same type this factory yields; passing this factory here would
     * make get() call itself without end.
     */
    private final ProviderSource<OkHttpClient> networkAdapterProvider;
    private final ProviderSource<Interceptor> interceptorProvider;
    private final ProviderSource<HostnameVerifier> hostnameVerifierProvider;

    private HttpClientFactory(NetworkModule module, ProviderSource<OkHttpClient> networkAdapterProvider, ProviderSource<Interceptor> interceptorProvider, ProviderSource<HostnameVerifier> hostnameVerifierProvider) {
        this.module = module;
        this.networkAdapterProvider = networkAdapterProvider;
        this.interceptorProvider = interceptorProvider;
        this.hostnameVerifierProvider = hostnameVerifierProvider;
    }

    public static HttpClientFactory create(NetworkModule module, ProviderSource<OkHttpClient> networkAdapterProvider, ProviderSource<Interceptor> interceptorProvider, ProviderSource<HostnameVerifier> hostnameVerifierProvider) {
        return new HttpClientFactory(module, networkAdapterProvider, interceptorProvider, hostnameVerifierProvider);
    }

    public static OkHttpClient provide(NetworkModule module, OkHttpClient networkAdapter, Interceptor interceptor, HostnameVerifier hostnameVerifier) {
        return ResultHelper.checkNotNull(module.provideHttpClient(networkAdapter, interceptor, hostnameVerifier));
    }

    @Override
    public OkHttpClient get() {
        // Values reach provide in its parameter order (base client, interceptor, verifier); each
        // get() resolves all three again, and nothing is kept here.
        return provide(module, networkAdapterProvider.get(), interceptorProvider.get(), hostnameVerifierProvider.get());
    }
}
