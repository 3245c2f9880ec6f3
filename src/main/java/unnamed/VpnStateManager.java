/*
 * Tracks a VPN session as a state machine. onAction takes actions one at a time under the instance
 * lock, and each goes to a handler that either logs it as invalid for the current state or moves
 * to a new state. Every state change goes through transition. transition stamps times on the
 * current VpnConnection record, starts a fresh record when a session begins or network waiting
 * starts, notes the state and network type, and sends a StateChangeEvent to the processor chain.
 * State and record are volatile so getState and getStatus can be read without the lock.
 */
package unnamed;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Set;

import kotlin.collections.SetsKt;

public final class VpnStateManager implements VpnStateMachine {
    private final VpnProcessorChain vpnProcessorChain;
    private final WifiStateProvider wifiStateProvider;
    private final NetworkStateProvider networkStateProvider;
    /**
     * Read when transition starts a new record; onAction replaces it from each non-null VpnStatus
     * while holding the instance lock.
     */
    private Profile currentProfile;
    private volatile VpnState state;
    /**
     * The record of the current or last session; transition may swap it for a new one, and
     * handlers also set fields on it in place.
     */
    private volatile VpnConnection status;

    public VpnStateManager(
            Profile currentProfile,
            WifiStateProvider wifiStateProvider,
            NetworkStateProvider networkStateProvider,
            VpnProcessorChain vpnProcessorChain) {
        Check.checkNotNullParameter(currentProfile, "currentProfile");
        Check.checkNotNullParameter(wifiStateProvider, "wifiStateProvider");
        Check.checkNotNullParameter(networkStateProvider, "networkStateProvider");
        Check.checkNotNullParameter(vpnProcessorChain, "vpnProcessorChain");

        this.wifiStateProvider = wifiStateProvider;
        this.networkStateProvider = networkStateProvider;
        this.vpnProcessorChain = vpnProcessorChain;
        this.currentProfile = currentProfile;

        // The starting state is set directly, so constructing the manager emits no
        // StateChangeEvent.
        this.state = VpnState.DISCONNECTED;
        WifiState wifiState = wifiStateProvider.getWifiState();
        // Placeholder record before any session: unlike the records made in transition, its first
        // field is null instead of a start time.
        this.status = new VpnConnection(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                new ConcurrentHashMap<>(),
                wifiState,
                currentProfile);
    }

    private void setState(VpnState state) {
        VpnState currentState = this.state;
        // A move to the state already held does nothing, so repeated actions emit no duplicate
        // events; only the DISCONNECTED branch of handleError goes around this check.
        if (currentState == state) {
            return;
        }

        this.state = state;
        transition(currentState, state);
    }

    private final void handleDisconnectRequest(StateAction.DisconnectAction action) {
        VpnState state = getState();
        // Disconnecting is only valid while a session is starting or up.
        if (state != VpnState.CONNECTING && state != VpnState.CONNECTED) {
            String actionText = String.valueOf(action);
            String stateText = String.valueOf(state);
            Logger2.logWarning(VpnStateManager.class, "Invalid action " + actionText + " for state " + stateText);
        } else {
            setState(VpnState.DISCONNECTING);
        }
    }

    private final void handleError(StateAction.FailAction action) {
        VpnState state = getState();
        switch (state) {
            // From here a failure ends the session, and the event is stored as the disconnect
            // reason first so the emitted event carries it.
            case DISCONNECTING:
            case WAITING_NETWORK:
                getStatus().setDisconnectReason(action.getEvent());
                // A revoked permission is recorded as dropped by the user, so isUnexpected reports
                // this ending as expected.
                if (action.getEvent() == VpnEvent.REVOKE_PERMISSIONS) {
                    getStatus().setDropOriginator(new Originator.User());
                }
                setState(VpnState.DISCONNECTED);
                break;
            case DISCONNECTED:
                // While already disconnected, only these three setup failures are reported; any
                // other failure event is dropped without a warning.
                Set errorSet = SetsKt.setOf(new VpnEvent[] {
                                VpnEvent.TUN_SETUP_ERROR,
                                VpnEvent.PROFILES_INVALID,
                                VpnEvent.MISSING_VPN_PERMISSIONS
                        });
                if (errorSet.contains(action.getEvent())) {
                    getStatus().setDisconnectReason(action.getEvent());
                    // Calls transition directly, skipping setState's same-state check. A second
                    // DISCONNECTED event therefore goes out with the new reason and a fresh finish
                    // time. isUnexpected is false here because the previous and new states match.
                    transition(getState(), VpnState.DISCONNECTED);
                }
                break;
            default:
                String actionText = String.valueOf(action);
                String stateText = String.valueOf(state);
                Logger2.logWarning(VpnStateManager.class, "Invalid action " + actionText + " for state " + stateText);
        }
    }

    private final void handleNetworkWaiting(StateAction.AwaitNetworkAction action) {
        VpnState state = getState();
        // Waiting for network can only begin from a fully disconnected state.
        if (state != VpnState.DISCONNECTED) {
            String actionText = String.valueOf(action);
            String stateText = String.valueOf(state);
            Logger2.logWarning(VpnStateManager.class, "Invalid action " + actionText + " for state " + stateText);
        } else {
            setState(VpnState.WAITING_NETWORK);
        }
    }

    private final void handleConnected(StateAction.ConnectedAction action) {
        VpnState state = getState();
        if (state != VpnState.CONNECTING) {
            String actionText = String.valueOf(action);
            String stateText = String.valueOf(state);
            Logger2.logWarning(VpnStateManager.class, "Invalid action " + actionText + " for state " + stateText);
        } else {
            setState(VpnState.CONNECTED);
        }
    }

    private final void handleConnectRequest(StateAction.ConnectAction action) {
        VpnState state = getState();
        // A connect is accepted from any inactive state, including while still disconnecting or
        // waiting for network.
        switch (state) {
            case DISCONNECTING:
            case WAITING_NETWORK:
            case DISCONNECTED:
                setState(VpnState.CONNECTING);
                break;
            default:
                String actionText = String.valueOf(action);
                String stateText = String.valueOf(state);
                Logger2.logWarning(VpnStateManager.class, "Invalid action " + actionText + " for state " + stateText);
                break;
        }
    }


    private final void transition(VpnState previousState, VpnState state) {
        // One timestamp serves every time field set and any record started during this transition.
        Date now = new Date();
        switch (state) {
            case DISCONNECTING:
                this.getStatus().setDisconnectingTime(now);
                break;
            case DISCONNECTED:
                this.getStatus().setFinishTime(now);
                break;

            case CONNECTED:
                this.getStatus().setConnectedTime(now);
                // Reaching CONNECTED clears any reason left by an earlier failure in the same
                // record.
                this.getStatus().setDisconnectReason(null);
                break;


            case CONNECTING:
                // Only a connect from DISCONNECTED opens a new record. From WAITING_NETWORK the
                // record opened when waiting began is kept, and from DISCONNECTING the ending
                // session's record continues with its earlier fields.
                if (previousState == VpnState.DISCONNECTED) {
                Profile profile = this.currentProfile;
                WifiState wifiState = this.wifiStateProvider.getWifiState();
                this.status = new VpnConnection(
                        now,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        new ConcurrentHashMap<>(),
                        wifiState,
                        profile);
                }

                this.getStatus().setConnectingTime(now);
                break;

            // WAITING_NETWORK always replaces the status record with a new one, started now.
            case WAITING_NETWORK:
                Profile profilex = this.currentProfile;
                WifiState wifiState = this.wifiStateProvider.getWifiState();
                this.status = new VpnConnection(now,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        new ConcurrentHashMap<>(),
                        wifiState,
                        profilex);
                        break;
        }

        // Recorded after any record swap above, so the state lands on the record the event
        // describes; the map is keyed by state, so revisiting a state overwrites its earlier
        // network type.
        this.getStatus().addState(state);
        this.getStatus().getNetworkTypeMap().put(state, this.networkStateProvider.getNetworkType());

        VpnConnection vpnStatus1 = this.getStatus();
        // Built from the fully updated record. Example: a FailAction with REVOKE_PERMISSIONS
        // during WAITING_NETWORK produces a DISCONNECTED event. Its error is REVOKE_PERMISSIONS,
        // its last originator is the User set in handleError, and it is not unexpected.
        StateChangeEvent event1 = new StateChangeEvent(state, previousState, createTransition(state, vpnStatus1), isUnexpected(state, previousState, vpnStatus1));
        String eventText1 = String.valueOf(event1);
        Logger2.logInfo(VpnStateManager.class, "vpnState changed: " + eventText1);
        // transition is only reached from onAction, so the chain runs on the caller's thread
        // inside its lock and sees events in order.
        this.vpnProcessorChain.process(event1);
    }

    /**
     * The transition as the screens read it: the record's disconnect reason as the error, who
     * started the session, and who asked last (the one who dropped it, if anyone did).
     */
    private static StateChangeEvent.Transition createTransition(VpnState state, VpnConnection connection) {
        // With no drop originator, both originators in the transition are the start originator.
        Originator last = connection.getDropOriginator() != null ? connection.getDropOriginator() : connection.getStartOriginator();
        return new StateChangeEvent.Transition(state, connection.getDisconnectReason(), connection.getStartOriginator(), last);
    }

    /** A session that ended without anyone asking for it: a drop or a failure. */
    private static boolean isUnexpected(VpnState state, VpnState previousState, VpnConnection connection) {
        // Example: DISCONNECTING to DISCONNECTED after a plain failure is unexpected; the same
        // move after a permission revoke is not.
        return state == VpnState.DISCONNECTED && previousState != VpnState.DISCONNECTED
                && connection.getDropOriginator() == null;
    }

    @Override
    public VpnConnection getStatus() {
        return this.status;
    }

    @Override
    public void onAction(StateAction action, VpnStatus vpnStatus) {
        Check.checkNotNullParameter(action, "action");
        // Serializes actions with the state changes and chain calls they cause; a second caller
        // waits until the first action finishes.
        synchronized (this) {
            if (vpnStatus != null) {
                // The profile is updated before dispatch, so a record started by this same action
                // already uses it.
                this.currentProfile = vpnStatus.getProfile();
            }

            // a failure reported with status code 2 is treated as the profile having ended
            if ((vpnStatus != null && vpnStatus.getStatusCode() == 2) && action instanceof StateAction.FailAction) {
                action = new StateAction.FailAction(VpnEvent.VPN_PROFILE_ENDED);
            }

            // An action matching none of these types is ignored without a log.
            if (action instanceof StateAction.ConnectAction) {
                this.handleConnectRequest((StateAction.ConnectAction) action);
            } else if (action instanceof StateAction.AwaitNetworkAction) {
                this.handleNetworkWaiting((StateAction.AwaitNetworkAction) action);
            } else if (action instanceof StateAction.ConnectedAction) {
                this.handleConnected((StateAction.ConnectedAction) action);
            } else if (action instanceof StateAction.DisconnectAction) {
                this.handleDisconnectRequest((StateAction.DisconnectAction) action);
            } else if (action instanceof StateAction.FailAction) {
                this.handleError((StateAction.FailAction) action);
            }

            return;
        }
    }

    @Override
    public VpnState getState() {
        return this.state;
    }
}
