/*
 * Supplies a TimerPresenter built by ServerModule. create only captures the module and two
 * providers; each get call pulls a Context and an ApiServiceProvider from them and hands both to
 * the static provide. provide calls module.provideTimerPresenter and passes its result through
 * ResultHelper.checkNotNull.
 */
package unnamed;

import android.content.Context;

/**
 * Provides the timer presenter from {@link ServerModule}.
 */
public final class TimerPresenterFactory implements ProviderSource<TimerPresenter> {
    private final ServerModule module;
    private final ProviderSource<Context> contextProvider;
    private final ProviderSource<ApiServiceProvider> apiProviderProvider;

    private TimerPresenterFactory(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.apiProviderProvider = apiProviderProvider;
    }

    public static TimerPresenterFactory create(ServerModule module, ProviderSource<Context> contextProvider, ProviderSource<ApiServiceProvider> apiProviderProvider) {
        return new TimerPresenterFactory(module, contextProvider, apiProviderProvider);
    }

    public static TimerPresenter provide(ServerModule module, Context context, ApiServiceProvider apiProvider) {
        return ResultHelper.checkNotNull(module.provideTimerPresenter(context, apiProvider));
    }

    @Override
    public TimerPresenter get() {
        // The providers are read again on every call and nothing is cached here, so whether
        // callers share one presenter is up to the module.
        return provide(module, contextProvider.get(), apiProviderProvider.get());
    }
}
