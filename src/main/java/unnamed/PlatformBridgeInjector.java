package unnamed;

/**
 * Sets the injected field of a {@link PlatformBridge}.
 */
public abstract class PlatformBridgeInjector implements Injector {
    public static void injectAccessGate(PlatformBridge instance, AccessGate accessGate) {
        instance.accessGate = accessGate;
    }
}
