/*
 * Supplies the base OkHttpClient to the dependency graph: get() takes an OkHttp Dispatcher from
 * its provider and hands it through provide to NetworkModule, whose result is checked with
 * ResultHelper.
 */
package unnamed;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Provides the base HTTP client from {@link NetworkModule}.
 */
public final class NetworkAdapterFactory implements ProviderSource<OkHttpClient> {
    private final NetworkModule module;
    private final ProviderSource<Dispatcher> dispatcherProvider;

    private NetworkAdapterFactory(NetworkModule module, ProviderSource<Dispatcher> dispatcherProvider) {
        this.module = module;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static NetworkAdapterFactory create(NetworkModule module, ProviderSource<Dispatcher> dispatcherProvider) {
        return new NetworkAdapterFactory(module, dispatcherProvider);
    }

    public static OkHttpClient provide(NetworkModule module, Dispatcher dispatcher) {
        return ResultHelper.checkNotNull(module.provideNetworkAdapter(dispatcher));
    }

    /**
     * The dispatcher provider is asked on every call, so whether two clients share a dispatcher
     * depends on that provider.
     */
    @Override
    public OkHttpClient get() {
        return provide(module, dispatcherProvider.get());
    }
}
