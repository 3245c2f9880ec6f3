/*
 * Provider of the EventBus: get calls the held ViewModule's provideNetworkService on each call and
 * passes the result through ResultHelper.checkNotNull.
 */
package unnamed;

/**
 * Provides the event bus from {@link ViewModule}.
 */
public final class NetworkServiceFactory implements ProviderSource<EventBus> {
    private final ViewModule module;

    /**
     * Private; instances come from create.
     */
    private NetworkServiceFactory(ViewModule module) {
        this.module = module;
    }

    public static NetworkServiceFactory create(ViewModule module) {
        return new NetworkServiceFactory(module);
    }

    public static EventBus provide(ViewModule module) {
        return ResultHelper.checkNotNull(module.provideNetworkService());
    }

    @Override
    public EventBus get() {
        return provide(module);
    }
}
