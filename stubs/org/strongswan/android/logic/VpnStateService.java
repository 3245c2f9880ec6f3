/*
 * Stand-in for the strongSwan engine fork's org.strongswan.android.logic.VpnStateService (no package
 * registry serves the engine). Bound, it returns the project's AIDL IVpnStateService.Stub: getState
 * and getErrorState give the ordinals of State and ErrorState, disconnect starts CharonVpnService with
 * no profile, as upstream, so it ends the connection after any start still on its way, and
 * registered IVpnStateListeners get onStateChanged after every change and onRevoke when the system
 * takes the VPN permission away (always posted to the main thread, never nested). The state is
 * process-wide and set by the stand-in CharonVpnService; as upstream, an error stays until the next
 * connection starts.
 */
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

public class VpnStateService extends Service {
    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
    }

    /** Upstream's values, then the fork's TUN_SETUP_FAILED. */
    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        PEER_AUTH_FAILED,
        LOOKUP_FAILED,
        UNREACHABLE,
        GENERIC_ERROR,
        PASSWORD_MISSING,
        CERTIFICATE_UNAVAILABLE,
        TUN_SETUP_FAILED,
    }

    private static final Object LOCK = new Object();
    private static final RemoteCallbackList<IVpnStateListener> listeners = new RemoteCallbackList<>();
    private static Handler handler;
    private static State state = State.DISABLED;
    private static ErrorState errorState = ErrorState.NO_ERROR;

    private final IVpnStateService.Stub binder = new IVpnStateService.Stub() {
        @Override
        public int getState() {
            return getCurrentState().ordinal();
        }

        @Override
        public int getErrorState() {
            return getCurrentErrorState().ordinal();
        }

        @Override
        public void disconnect() {
            startService(new Intent(VpnStateService.this, CharonVpnService.class));
        }

        @Override
        public void registerListener(IVpnStateListener listener) {
            if (listener != null) {
                listeners.register(listener);
            }
        }

        @Override
        public void unregisterListener(IVpnStateListener listener) {
            if (listener != null) {
                listeners.unregister(listener);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static State getCurrentState() {
        synchronized (LOCK) {
            return state;
        }
    }

    public static ErrorState getCurrentErrorState() {
        synchronized (LOCK) {
            return errorState;
        }
    }

    /** A new connection: CONNECTING, and the last error is cleared. */
    static void startConnection() {
        synchronized (LOCK) {
            state = State.CONNECTING;
            errorState = ErrorState.NO_ERROR;
        }
        notifyStateChanged();
    }

    static void setState(State newState) {
        synchronized (LOCK) {
            if (state == newState) {
                return;
            }
            state = newState;
        }
        notifyStateChanged();
    }

    static void setError(ErrorState newError) {
        synchronized (LOCK) {
            if (errorState == newError) {
                return;
            }
            errorState = newError;
        }
        notifyStateChanged();
    }

    static void notifyRevoke() {
        post(() -> broadcast(true));
    }

    /** Back to DISABLED without an error; for tests. Registered listeners stay. */
    public static void reset() {
        synchronized (LOCK) {
            state = State.DISABLED;
            errorState = ErrorState.NO_ERROR;
        }
    }

    /** Test hook: unregisters every listener, as when the applications that registered them are gone. */
    public static void forgetListeners() {
        java.util.List<IVpnStateListener> registered = new java.util.ArrayList<>();
        int count = listeners.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                registered.add(listeners.getBroadcastItem(i));
            }
        } finally {
            listeners.finishBroadcast();
        }
        for (IVpnStateListener listener : registered) {
            listeners.unregister(listener);
        }
    }

    private static void notifyStateChanged() {
        post(() -> broadcast(false));
    }

    private static void post(Runnable runnable) {
        synchronized (LOCK) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.post(runnable);
    }

    /** Runs on the main thread only, so broadcasts never overlap. */
    private static void broadcast(boolean revoke) {
        int count = listeners.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    if (revoke) {
                        listeners.getBroadcastItem(i).onRevoke();
                    } else {
                        listeners.getBroadcastItem(i).onStateChanged();
                    }
                } catch (RemoteException e) {
                    // the listener's process died; RemoteCallbackList drops it
                }
            }
        } finally {
            listeners.finishBroadcast();
        }
    }
}
