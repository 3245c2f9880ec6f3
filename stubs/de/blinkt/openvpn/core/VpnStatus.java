/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.VpnStatus (the OpenVPN engine, which no package
 * registry serves): the process-wide hub through which the engine reports its state, log lines and
 * byte counts to listeners. As upstream, a state listener gets the current state as soon as it is
 * added (at first "NOPROCESS", LEVEL_NOTCONNECTED), and listeners are called on the reporting thread.
 */
package de.blinkt.openvpn.core;

import android.content.Intent;

import java.util.LinkedList;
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

    /** Log lines kept for getlogbuffer(). */
    public static final int MAXLOGENTRIES = 1000;

    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<LogListener> logListeners = new CopyOnWriteArrayList<>();
    private static final List<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    private static final LinkedList<LogItem> logbuffer = new LinkedList<>();

    private static String lastState = "NOPROCESS";
    private static String lastStateMessage = "";
    private static int lastStateResId = 0;
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static Intent lastIntent = null;
    private static String lastConnectedVpn;
    private static long totalIn;
    private static long totalOut;

    /** Static members only; the old engine's VpnStatus extends this class. */
    protected VpnStatus() {
    }

    public static void addStateListener(StateListener listener) {
        String state;
        String message;
        int resId;
        ConnectionStatus level;
        Intent intent;
        synchronized (VpnStatus.class) {
            if (stateListeners.contains(listener)) {
                return;
            }
            stateListeners.add(listener);
            state = lastState;
            message = lastStateMessage;
            resId = lastStateResId;
            level = lastLevel;
            intent = lastIntent;
        }
        listener.updateState(state, message, resId, level, intent);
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

    public static void addByteCountListener(ByteCountListener listener) {
        long in;
        long out;
        synchronized (VpnStatus.class) {
            if (byteCountListeners.contains(listener)) {
                return;
            }
            byteCountListeners.add(listener);
            in = totalIn;
            out = totalOut;
        }
        listener.updateByteCount(in, out, 0, 0);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    public static void updateStateString(String state, String message) {
        updateStateString(state, message, 0, levelOf(state));
    }

    public static void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        updateStateString(state, message, resId, level, null);
    }

    public static void updateStateString(String state, String message, int resId, ConnectionStatus level, Intent intent) {
        synchronized (VpnStatus.class) {
            lastState = state;
            lastStateMessage = message == null ? "" : message;
            lastStateResId = resId;
            lastLevel = level;
            lastIntent = intent;
        }
        for (StateListener listener : stateListeners) {
            listener.updateState(state, message, resId, level, intent);
        }
    }

    /** Tells the state listeners which profile is now connected. */
    public static void setConnectedVPN(String uuid) {
        synchronized (VpnStatus.class) {
            lastConnectedVpn = uuid;
        }
        for (StateListener listener : stateListeners) {
            listener.setConnectedVPN(uuid);
        }
    }

    public static synchronized String getLastConnectedVPNProfile() {
        return lastConnectedVpn;
    }

    /** Totals in bytes; listeners also get the change since the last report. */
    public static void updateByteCount(long in, long out) {
        long diffIn;
        long diffOut;
        synchronized (VpnStatus.class) {
            diffIn = in - totalIn;
            diffOut = out - totalOut;
            totalIn = in;
            totalOut = out;
        }
        for (ByteCountListener listener : byteCountListeners) {
            listener.updateByteCount(in, out, diffIn, diffOut);
        }
    }

    public static void logInfo(String message) {
        newLogItem(new LogItem(LogItem.LogLevel.INFO, message));
    }

    public static void logInfo(int resId, Object... args) {
        newLogItem(new LogItem(LogItem.LogLevel.INFO, resId, args));
    }

    public static void logWarning(String message) {
        newLogItem(new LogItem(LogItem.LogLevel.WARNING, message));
    }

    public static void logError(String message) {
        newLogItem(new LogItem(LogItem.LogLevel.ERROR, message));
    }

    public static void logError(int resId) {
        newLogItem(new LogItem(LogItem.LogLevel.ERROR, resId));
    }

    public static void logError(int resId, Object... args) {
        newLogItem(new LogItem(LogItem.LogLevel.ERROR, resId, args));
    }

    public static void newLogItem(LogItem item) {
        synchronized (logbuffer) {
            logbuffer.addLast(item);
            if (logbuffer.size() > MAXLOGENTRIES) {
                logbuffer.removeFirst();
            }
        }
        for (LogListener listener : logListeners) {
            listener.newLog(item);
        }
    }

    public static LogItem[] getlogbuffer() {
        synchronized (logbuffer) {
            return logbuffer.toArray(new LogItem[0]);
        }
    }

    public static void clearLog() {
        synchronized (logbuffer) {
            logbuffer.clear();
        }
    }

    public static synchronized ConnectionStatus getLastLevel() {
        return lastLevel;
    }

    public static synchronized String getLastState() {
        return lastState;
    }

    /** False once the tunnel failed authentication or is not running. */
    public static synchronized boolean isVPNActive() {
        return lastLevel != ConnectionStatus.LEVEL_AUTH_FAILED && lastLevel != ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    /** The level of an OpenVPN management state name. */
    public static ConnectionStatus levelOf(String state) {
        if (state == null) {
            return ConnectionStatus.UNKNOWN_LEVEL;
        }
        switch (state) {
            case "CONNECTING":
            case "WAIT":
            case "RECONNECTING":
            case "RESOLVE":
            case "TCP_CONNECT":
                return ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET;
            case "AUTH":
            case "GET_CONFIG":
            case "ASSIGN_IP":
            case "ADD_ROUTES":
            case "AUTH_PENDING":
                return ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED;
            case "CONNECTED":
                return ConnectionStatus.LEVEL_CONNECTED;
            case "DISCONNECTED":
            case "EXITING":
            case "NOPROCESS":
                return ConnectionStatus.LEVEL_NOTCONNECTED;
            case "AUTH_FAILED":
                return ConnectionStatus.LEVEL_AUTH_FAILED;
            case "NONETWORK":
                return ConnectionStatus.LEVEL_NONETWORK;
            case "VPN_GENERATE_CONFIG":
                return ConnectionStatus.LEVEL_START;
            default:
                return ConnectionStatus.UNKNOWN_LEVEL;
        }
    }

    /** Back to the state of a fresh process; for tests. Listeners stay registered. */
    public static synchronized void reset() {
        lastState = "NOPROCESS";
        lastStateMessage = "";
        lastStateResId = 0;
        lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
        lastIntent = null;
        lastConnectedVpn = null;
        totalIn = 0;
        totalOut = 0;
        clearLog();
    }
}
