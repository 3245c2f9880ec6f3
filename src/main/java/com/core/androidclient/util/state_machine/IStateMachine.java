/*
 * Defines the VPN control contract as shared enums plus methods for connecting, switching
 * protocols, tracking traffic and reacting to network or crash events. Callers report events
 * through processConnectionChange, processNetworkChange and processVpnState. They read status back
 * through the getters, and the implementing state machine forwards the actual tunnel work to an
 * IVpnService chosen by protocol.
 */
package com.core.androidclient.util.state_machine;

import android.app.Notification;
import android.content.Context;

public interface IStateMachine {
    /**
     * Paired with a Reason in processConnectionChange to describe what happened to the connection
     * and why.
     */
    public static enum Action {
        CONNECTED,
        DISCONNECT,
        START_CONNECT
    }

    public static enum Reason {
        MANUAL,
        SERVICE,
        RECONNECT,
        NETWORK,
        OTHER,
        CRASH,
        VPN_AUTH_FAILED,
        UNKNOWN
    }

    public static enum NetworkType {
        WIFI_INSECURE,
        WIFI_SECURE,
        MOBILE,
        NONE,
        UNKNOWN
    }

    /**
     * AUTO is a user preference rather than a concrete tunnel type; in StateMachine it lets any
     * profile be accepted, while OPEN_VPN and STRONG_SWAN select a specific service class.
     */
    public static enum VpnProtocol {
        AUTO,
        OPEN_VPN,
        STRONG_SWAN
    }

    /**
     * The coarse connection state held by StateMachine; isVpnConnected is true only for CONNECTED.
     */
    public static enum State {
        IDLE,
        CONNECTED,
        CONNECTING,
    }

    public static enum VpnState {
        CONNECTING,
        CONNECTED,
        NO_NETWORK,
        RECONNECTING,
        DISCONNECTED
    }

    public static enum ServiceAction {
        CONNECT_VPN,
        DISCONNECT_VPN
    }

    /**
     * In StateMachine this binds the application context, loads the profile order if needed and
     * returns the same instance.
     */
    public IStateMachine checkInstance(Context context);
    public ProfilesOrder getCurrentProfile();
    public boolean isAutoReconnect();
    public void processServiceAction(ServiceAction mServiceAction);
    public boolean isVpnRunning();
    public boolean isVpnConnected();
    public State getVpnConnectionState();
    public VpnProtocol getCurrentVpnProtocol();
    public Notification processVpnState(VpnState state);
    public void refreshProfilesFromServer();
    public void processConnectionChange(Action action, Reason reason);
    public void updateByteCount(long lastByteInTimestamp, long lastByteOutTimestamp, long in, long out);
    public void checkSelectedVpnProtocolCorrect();
    public void onRevokeVpnPermissions();
    public void processSystemCrash(Throwable ex);
    public void processNetworkChange(NetworkType mActiveNetworkType, String extra_info);
}
