package unnamed;

import android.content.Context;

/**
 * Provides the support mail from {@link LogModule}.
 */
public final class SupportManagerFactory implements ProviderSource<MailTicketWrapper> {
    private final LogModule module;
    private final ProviderSource<Context> contextProvider;

    private SupportManagerFactory(LogModule module, ProviderSource<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static SupportManagerFactory create(LogModule module, ProviderSource<Context> contextProvider) {
        return new SupportManagerFactory(module, contextProvider);
    }

    public static MailTicketWrapper provide(LogModule module, Context context) {
        return ResultHelper.checkNotNull(module.provideSupportManager(context));
    }

    @Override
    public MailTicketWrapper get() {
        return provide(module, contextProvider.get());
    }
}
