package unnamed;

/**
 * Gives the component the app's event bus, which also builds the intent of the main screen.
 */
public class ViewModule {

    EventBus provideNetworkService() {
        return EventBus.getDefault();
    }
}
