/*
 * Supplies the StartupController to the dependency graph: get() takes a Context from its provider
 * and passes it with SearchModule to provide, which calls provideNavigator and checks the result
 * with ResultHelper.
 */
package unnamed;

import android.content.Context;

/**
 * Provides the start-up controller from {@link SearchModule}.
 */
public final class NavigatorFactory implements ProviderSource<StartupController> {
    private final SearchModule module;
    private final ProviderSource<Context> contextProvider;

    private NavigatorFactory(SearchModule module, ProviderSource<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    /**
     * The constructor is private, so create is the only way to get a factory.
     */
    public static NavigatorFactory create(SearchModule module, ProviderSource<Context> contextProvider) {
        return new NavigatorFactory(module, contextProvider);
    }

    public static StartupController provide(SearchModule module, Context context) {
        return ResultHelper.checkNotNull(module.provideNavigator(context));
    }

    @Override
    public StartupController get() {
        return provide(module, contextProvider.get());
    }
}
