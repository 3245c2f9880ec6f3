/*
 * Supplies LogExtractorHelper to the dependency graph: get() takes a Context from its provider and
 * passes it with LogModule to provide, which asks the module for the helper and checks the result
 * with ResultHelper.
 */
package unnamed;

import android.content.Context;

/**
 * Provides the log extractor from {@link LogModule}.
 */
public final class LogExtractorHelperFactory implements ProviderSource<LogExtractorHelper> {
    private final LogModule module;
    private final ProviderSource<Context> contextProvider;

    private LogExtractorHelperFactory(LogModule module, ProviderSource<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static LogExtractorHelperFactory create(LogModule module, ProviderSource<Context> contextProvider) {
        return new LogExtractorHelperFactory(module, contextProvider);
    }

    public static LogExtractorHelper provide(LogModule module, Context context) {
        return ResultHelper.checkNotNull(module.provideLogExtractorHelper(context));
    }

    /**
     * Each call yields a new helper, because LogModule constructs one per request and nothing here
     * keeps it.
     */
    @Override
    public LogExtractorHelper get() {
        return provide(module, contextProvider.get());
    }
}
