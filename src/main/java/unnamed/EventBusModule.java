package unnamed;

import android.content.Context;

/**
 * Gives the VPN component the application's one event bus.
 */
public class EventBusModule {
    private final EventBus2 eventBus;

    /**
     * The context is taken for the module's signature; the bus needs none.
     */
    public EventBusModule(EventBus2 eventBus, Context context) {
        this.eventBus = eventBus;
    }

    EventBus2 provideEventBus() {
        return eventBus;
    }
}
