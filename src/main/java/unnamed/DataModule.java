package unnamed;

/**
 * Gives the component the {@link ConfigProvider}, the clock source of the event store.
 */
public class DataModule {

    ConfigProvider provideConfigProvider() {
        return ConfigProvider.getInstance();
    }
}
