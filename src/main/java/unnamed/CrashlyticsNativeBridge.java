/*
 * Stands in as the Crashlytics native component until the real one arrives from a
 * NativeComponentRegistry. The constructor registers a callback that stores the real component in
 * an atomic reference once the registry delivers it. Until then the query methods answer with
 * NO_OP or false. Opening a session is never answered from that reference; it is handed to the
 * registry each time, so the call is queued even before the reference is set.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** Crashlytics native component that defers all work until the real native component is available. */
public final class CrashlyticsNativeBridge implements NativeComponent {
    /** File provider returned while the real native component is not yet available. */
    private static final SessionFileProvider NO_OP = new NoOpFileProvider();

    /**
     * Null until the registry delivers the real component; the query methods read it without
     * locking.
     */
    private final AtomicReference<NativeComponent> nativeRef = new AtomicReference<>(null);
    private final NativeComponentRegistry deferred;

    public CrashlyticsNativeBridge(NativeComponentRegistry registry) {
        deferred = registry;
        registry.whenAvailable(
                value -> {
                    onNativeComponentAvailable(value);
                });
    }

    private void onNativeComponentAvailable(DeferredValue value) {
        AppLogs.getLogger().debug("Crashlytics native component now available.");
        // The delivered value is cast to NativeComponent, so the registry must supply one.
        nativeRef.set((NativeComponent) value.get());
    }

    private static void openSessionDeferred(
            String sessionId,
            String qualifiedSessionId,
            long timestamp,
            SessionConfig sessionConfig,
            DeferredValue value) {
        ((NativeComponent) value.get())
                .openSession(sessionId, qualifiedSessionId, timestamp, sessionConfig);
    }

    @Override
    public void openSession(
            String sessionId, String qualifiedSessionId, long timestamp, SessionConfig sessionConfig) {
        AppLogs.getLogger().info("Deferring native open session: " + sessionId);
        // Goes through the registry rather than nativeRef, so the open request is registered even
        // while nativeRef is still null.
        deferred.whenAvailable(
                value -> {
                    openSessionDeferred(
                            sessionId, qualifiedSessionId, timestamp, sessionConfig, value);
                });
    }

    @Override
    public SessionFileProvider getSessionFiles(String sessionId) {
        // Before the component is available, callers get NO_OP, whose directories and session
        // index are all null.
        final NativeComponent v = nativeRef.get();
        return (v == null) ? NO_OP : v.getSessionFiles(sessionId);
    }

    @Override
    public boolean isNativeComponentAvailable() {
        final NativeComponent v = nativeRef.get();
        return (v == null) ? false : v.isNativeComponentAvailable();
    }

    @Override
    public boolean hasSessionData(String sessionId) {
        final NativeComponent v = nativeRef.get();
        return (v == null) ? false : v.hasSessionData(sessionId);
    }

    private static final class NoOpFileProvider implements SessionFileProvider {

        @Override
        public File getMinidumpDir() {
            return null;
        }

        @Override
        public File getOpenSessionsDir() {
            return null;
        }

        @Override
        public File getInvalidDir() {
            return null;
        }

        @Override
        public CrashReport.Index getSessionIndex() {
            return null;
        }

        @Override
        public File getNativeDir() {
            return null;
        }

        @Override
        public File getSessionDir() {
            return null;
        }

        @Override
        public File getTempDir() {
            return null;
        }
    }
}
