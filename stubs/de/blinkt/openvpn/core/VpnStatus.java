/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.VpnStatus (the OpenVPN engine, which no package
 * registry serves): the process-wide hub through which the engine reports its state and log lines to
 * listeners. As upstream, a state listener gets the current state as soon as it is added (at first
 * "NOPROCESS", LEVEL_NOTCONNECTED), and listeners are called on the reporting thread. The project
 * only implements ByteCountListener and adds none, so no byte counts are reported.
 */
package de.blinkt.openvpn.core;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    public interface LogListener {
        void newLog(LogItem logItem);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<LogListener> logListeners = new CopyOnWriteArrayList<>();

    private static String lastState = "NOPROCESS";
    private static String lastStateMessage = "";
    private static int lastStateResId = 0;
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    /** Static members only; the old engine's VpnStatus extends this class. */
    protected VpnStatus() {
    }

    public static void addStateListener(StateListener listener) {
        String state;
        String message;
        int resId;
        ConnectionStatus level;
        synchronized (VpnStatus.class) {
            if (stateListeners.contains(listener)) {
                return;
            }
            stateListeners.add(listener);
            state = lastState;
            message = lastStateMessage;
            resId = lastStateResId;
            level = lastLevel;
        }
        listener.updateState(state, message, resId, level, null);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addLogListener(LogListener listener) {
        if (!logListeners.contains(listener)) {
            logListeners.add(listener);
        }
    }

    public static void removeLogListener(LogListener listener) {
        logListeners.remove(listener);
    }

    public static void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        synchronized (VpnStatus.class) {
            lastState = state;
            lastStateMessage = message == null ? "" : message;
            lastStateResId = resId;
            lastLevel = level;
        }
        for (StateListener listener : stateListeners) {
            listener.updateState(state, message, resId, level, null);
        }
    }

    /** Tells the state listeners which profile is now connected. */
    public static void setConnectedVPN(String uuid) {
        for (StateListener listener : stateListeners) {
            listener.setConnectedVPN(uuid);
        }
    }

    public static void logInfo(String message) {
        newLogItem(new LogItem(message));
    }

    public static void logError(String message) {
        newLogItem(new LogItem(message));
    }

    public static void logError(int resId) {
        newLogItem(new LogItem(resId));
    }

    private static void newLogItem(LogItem item) {
        for (LogListener listener : logListeners) {
            listener.newLog(item);
        }
    }

    /** Back to the state of a fresh process; for tests. Listeners stay registered. */
    public static synchronized void reset() {
        lastState = "NOPROCESS";
        lastStateMessage = "";
        lastStateResId = 0;
        lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    }
}
