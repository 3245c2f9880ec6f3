package unnamed;

/**
 * Provides the clock event times are read from.
 */
public final class ConfigModule {

    private ConfigModule() {
    }

    /** The wall clock: milliseconds since the Unix epoch. */
    public static TimeProvider provideTime() {
        return System::currentTimeMillis;
    }
}
