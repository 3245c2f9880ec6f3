/*
 * Picks once, at class load, the CoroutineDelay used for main-thread delays.
 * FallbackExecutor.INSTANCE is used unless the kotlinx.coroutines.main.delay property is true and
 * the main dispatcher is present and is a CoroutineDelay.
 */
package unnamed;

public abstract class MainDispatchers {
    private static final boolean isMainDelayEnabled = SystemProps.getBoolean("kotlinx.coroutines.main.delay", false);
    private static final CoroutineDelay mainDispatcher = createMainDispatcher();

    public static final CoroutineDelay getMainDispatcher() {
        return mainDispatcher;
    }

    private static final CoroutineDelay createMainDispatcher() {
        if (!isMainDelayEnabled) {
            return FallbackExecutor.INSTANCE;
        }
        MainDispatcher dispatcher = DispatcherProvider.getMain();
        return (!MainDispatcherChecks.isMissing(dispatcher) && (dispatcher instanceof CoroutineDelay)) ? (CoroutineDelay) dispatcher : FallbackExecutor.INSTANCE;
    }
}
