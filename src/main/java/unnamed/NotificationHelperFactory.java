/*
 * Provider of NotificationHelper: get takes a Context from the context provider on each call and
 * hands it, with the held TicketModule, to the static provide.
 */
package unnamed;

import android.content.Context;

/**
 * Provides a notification helper from {@link TicketModule}.
 */
public final class NotificationHelperFactory implements ProviderSource<NotificationHelper> {
    private final TicketModule module;
    private final ProviderSource<Context> contextProvider;

    private NotificationHelperFactory(TicketModule module, ProviderSource<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static NotificationHelperFactory create(TicketModule module, ProviderSource<Context> contextProvider) {
        return new NotificationHelperFactory(module, contextProvider);
    }

    /**
     * Calls TicketModule.provideNotificationHelper and passes its result through
     * ResultHelper.checkNotNull; usable without a factory instance when the Context is already at
     * hand.
     */
    public static NotificationHelper provide(TicketModule module, Context context) {
        return ResultHelper.checkNotNull(module.provideNotificationHelper(context));
    }

    @Override
    public NotificationHelper get() {
        return provide(module, contextProvider.get());
    }
}
