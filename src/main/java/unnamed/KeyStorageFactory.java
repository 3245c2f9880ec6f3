/*
 * Builds the ApiClient by passing the module's getClient a Context, a Retrofit converter factory,
 * the HostPinner retry interceptor and the HostConfig list of saved API addresses. get() resolves
 * the four sources in that order on every call; provide lets callers that hold resolved values
 * skip the sources.
 */
package unnamed;

import android.content.Context;
import retrofit2.Converter;

/**
 * Provides the API client from {@link LazyHolder}.
 */
public final class KeyStorageFactory implements ProviderSource<ApiClient> {
    private final LazyHolder module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<Converter.Factory> converterFactoryProvider;
    /**
     * HostPinner keeps its own address list, replaced through setHosts; the instance this source
     * yields is the one getClient receives.
     */
    private final ProviderSource<HostPinner> hostPinnerProvider;
    private final ProviderSource<HostConfig> hostConfigProvider;

    private KeyStorageFactory(LazyHolder module, ProviderSource<Context> contextProvider, ProviderSource<Converter.Factory> converterFactoryProvider, ProviderSource<HostPinner> hostPinnerProvider, ProviderSource<HostConfig> hostConfigProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.converterFactoryProvider = converterFactoryProvider;
        this.hostPinnerProvider = hostPinnerProvider;
        this.hostConfigProvider = hostConfigProvider;
    }

    public static KeyStorageFactory create(LazyHolder module, ProviderSource<Context> contextProvider, ProviderSource<Converter.Factory> converterFactoryProvider, ProviderSource<HostPinner> hostPinnerProvider, ProviderSource<HostConfig> hostConfigProvider) {
        return new KeyStorageFactory(module, contextProvider, converterFactoryProvider, hostPinnerProvider, hostConfigProvider);
    }

    public static ApiClient provide(LazyHolder module, Context context, Converter.Factory converterFactory, HostPinner hostPinner, HostConfig hostConfig) {
        return ResultHelper.checkNotNull(module.getClient(context, converterFactory, hostPinner, hostConfig));
    }

    @Override
    public ApiClient get() {
        // Nothing is cached here, so each call reaches getClient again; whether it returns the
        // same client is decided there.
        return provide(module, contextProvider.get(), converterFactoryProvider.get(), hostPinnerProvider.get(), hostConfigProvider.get());
    }
}
