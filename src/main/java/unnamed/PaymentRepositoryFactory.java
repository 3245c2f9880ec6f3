/*
 * Provider of PaymentHandler: get fetches a Context and an ApiServiceProvider from their providers
 * and passes them with the held ServerModule to provide, which calls providePaymentRepository and
 * passes the result through ResultHelper.checkNotNull.
 */
package unnamed;

import android.content.Context;

/**
 * Provides the web payment handler from {@link ServerModule}.
 */
public final class PaymentRepositoryFactory implements ProviderSource<PaymentHandler> {
    private final ServerModule module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<ApiServiceProvider> apiProviderProvider;

    private PaymentRepositoryFactory(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.apiProviderProvider = apiProviderProvider;
    }

    public static PaymentRepositoryFactory create(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider) {
        return new PaymentRepositoryFactory(module, contextProvider, apiProviderProvider);
    }

    public static PaymentHandler provide(ServerModule module, Context context, ApiServiceProvider apiProvider) {
        return ResultHelper.checkNotNull(module.providePaymentRepository(context, apiProvider));
    }

    @Override
    public PaymentHandler get() {
        // Java evaluates arguments left to right, so the Context provider is asked before the API
        // provider; each get asks both again, so nothing is kept here between calls.
        return provide(module, contextProvider.get(), apiProviderProvider.get());
    }
}
