/*
 * Builds the HostConfig from an OkHttpClient by calling NetworkModule.provideApiClient. The HTTP
 * client comes from a provider that is resolved inside get(), so the module gets whatever client
 * that provider gives at the moment of the call.
 */
package unnamed;

import okhttp3.OkHttpClient;

/**
 * Provides the API host list from {@link NetworkModule}.
 */
public final class ApiClientFactory implements ProviderSource<HostConfig> {
    private final NetworkModule module;
    private final ProviderSource<OkHttpClient> httpClientProvider;

    private ApiClientFactory(NetworkModule module, ProviderSource<OkHttpClient> httpClientProvider) {
        this.module = module;
        this.httpClientProvider = httpClientProvider;
    }

    public static ApiClientFactory create(NetworkModule module, ProviderSource<OkHttpClient> httpClientProvider) {
        return new ApiClientFactory(module, httpClientProvider);
    }

    public static HostConfig provide(NetworkModule module, OkHttpClient httpClient) {
        return ResultHelper.checkNotNull(module.provideApiClient(httpClient));
    }

    @Override
    public HostConfig get() {
        // Nothing is cached here: two get() calls mean two calls into the module.
        return provide(module, httpClientProvider.get());
    }
}
