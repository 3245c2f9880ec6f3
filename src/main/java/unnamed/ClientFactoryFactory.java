/*
 * Builds the API service provider by passing a context, a Retrofit converter factory, a host
 * pinner and a host config to LazyHolder.getApi. create only stores the module and the four
 * providers. get reads every provider anew on each call and hands the values to the static
 * provide, which callers that already hold these values can use directly.
 */
package unnamed;

import android.content.Context;
import retrofit2.Converter;

/**
 * Provides the API service provider from {@link LazyHolder}.
 */
public final class ClientFactoryFactory implements ProviderSource<ApiServiceProvider> {
    private final LazyHolder module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<Converter.Factory> converterFactoryProvider;
    private final ProviderSource<HostPinner> hostPinnerProvider;
    private final ProviderSource<HostConfig> hostConfigProvider;

    private ClientFactoryFactory(LazyHolder module, ProviderSource<Context> contextProvider, ProviderSource<Converter.Factory> converterFactoryProvider, ProviderSource<HostPinner> hostPinnerProvider, ProviderSource<HostConfig> hostConfigProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.converterFactoryProvider = converterFactoryProvider;
        this.hostPinnerProvider = hostPinnerProvider;
        this.hostConfigProvider = hostConfigProvider;
    }

    public static ClientFactoryFactory create(LazyHolder module, ProviderSource<Context> contextProvider, ProviderSource<Converter.Factory> converterFactoryProvider, ProviderSource<HostPinner> hostPinnerProvider, ProviderSource<HostConfig> hostConfigProvider) {
        return new ClientFactoryFactory(module, contextProvider, converterFactoryProvider, hostPinnerProvider, hostConfigProvider);
    }

    public static ApiServiceProvider provide(LazyHolder module, Context context, Converter.Factory converterFactory, HostPinner hostPinner, HostConfig hostConfig) {
        return ResultHelper.checkNotNull(module.getApi(context, converterFactory, hostPinner, hostConfig));
    }

    @Override
    public ApiServiceProvider get() {
        // Nothing is cached here: each get asks LazyHolder again, so whether callers share one
        // ApiServiceProvider is up to getApi.
        return provide(module, contextProvider.get(), converterFactoryProvider.get(), hostPinnerProvider.get(), hostConfigProvider.get());
    }
}
