/*
 * Drives a strongSwan IKEv2 VPN through the charon services and reports its progress to a
 * StateChangeHandler. start reads the first stored IKEv2 profile, points it at the given server,
 * starts CharonVpnService with its credentials and binds VpnStateService. Once bound, the state
 * listener is registered, and notifyState turns each state change into a StateAction. While
 * connecting, a CharonLogger tails charon.log, and a single-thread executor checks each line for
 * TUN or authentication failures, which set lastError and stop the VPN. lastError is reset on
 * CONNECTING and takes priority over the service's error state when a failure is reported.
 */
package unnamed;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.IVpnStateListener;
import org.strongswan.android.logic.IVpnStateService;
import org.strongswan.android.logic.VpnStateService;

public final class StrongSwanVpnConnector implements VpnBackend, CharonLogger.LogListener {
    private final Application appContext;
    private final VpnConfigStore profileRepository;
    private final ExecutorService executor;
    private final ServiceConnection serviceConnection;
    /**
     * Receives translated state actions. It may be null, and every delivery checks for that.
     */
    private StateChangeHandler listener;
    /**
     * Remote state service while bound. It is null before onServiceConnected and after
     * onServiceDisconnected, which is why stop falls back to stopping the services directly.
     */
    private IVpnStateService service;
    private final IVpnStateListener stateListener;
    private final VpnProtocol vpnType;
    private int profileIndex;
    /**
     * Current tail of charon.log. At most one is active, because startLogging stops any previous
     * one first.
     */
    private CharonLogger charonLogger;
    /**
     * Failure cause found in the log or recorded at DISCONNECTING. When non-null it overrides the
     * mapped error state in notifyState, and CONNECTING clears it.
     */
    private VpnEvent lastError;
    /**
     * Checked with matches(), so the whole line must fit. The leading .* lets the failure text
     * appear anywhere, as long as "TUN device" follows it on the same line.
     */
    private final Pattern tunErrorPattern;
    /**
     * Substring that marks an authentication failure wherever it appears in a log line.
     */
    private final String authFailedMarker;
    private String lastServer;

    public StrongSwanVpnConnector(final Application context, int profileIndex) {
        super();
        Preconditions.checkNotNullParameter(context, "context");
        appContext = context;
        this.profileIndex = profileIndex;
        profileRepository = new VpnConfigStore(context);
        lastServer = "";
        // A single worker thread handles log lines one at a time, in the order they were
        // submitted.
        ExecutorService service = Executors.newSingleThreadExecutor();
        Preconditions.checkNotNullExpressionValue(service, "newSingleThreadExecutor(...)");
        executor = service;
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, final IBinder service) {
                Preconditions.checkNotNullParameter(className, "name");
                Preconditions.checkNotNullParameter(service, "service");
                // The binder is wrapped as the AIDL interface and stored before any remote call,
                // because the steps below read it back through getService.
                setService(StrongSwanVpnConnector.this, IVpnStateService.Stub.asInterface(service));
                try {
                    IVpnStateService vpnService = getService(StrongSwanVpnConnector.this);
                    Preconditions.checkNotNull(vpnService);
                    // The listener is registered first, then the current state is read and
                    // reported once. This way a state reached before binding is not missed, and
                    // later changes arrive through onStateChanged.
                    vpnService.registerListener(getStateListener(StrongSwanVpnConnector.this));
                    VpnStateService.State[] stateValues = VpnStateService.State.values();
                    IVpnStateService vpnService2 = getService(StrongSwanVpnConnector.this);
                    Preconditions.checkNotNull(vpnService2);
                    // The service returns ordinals, and indexing values() turns them back into
                    // enum constants. An ordinal outside the enum's range would throw
                    // ArrayIndexOutOfBoundsException.
                    VpnStateService.State state = stateValues[vpnService2.getState()];
                    VpnStateService.ErrorState[] errorStateValues = VpnStateService.ErrorState.values();
                    IVpnStateService vpnService3 = getService(StrongSwanVpnConnector.this);
                    Preconditions.checkNotNull(vpnService3);
                    VpnStateService.ErrorState errorState = errorStateValues[vpnService3.getErrorState()];
                    Logger2.info(getClass(), "SS: Charon service connected, state: " + state);
                    // If already CONNECTED at bind time, lastError is cleared and the log tail is
                    // started before CONNECTED is delivered, without reporting a CONNECTING step.
                    if (state == VpnStateService.State.CONNECTED) {
                        StrongSwanVpnConnector.this.lastError = null;
                        StrongSwanVpnConnector.this.startLogging();
                    }
                    updateState(StrongSwanVpnConnector.this, state, errorState);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                Preconditions.checkNotNullParameter(className, "name");
                Logger2.info(getClass(), "SS: Charon service disconnected");
                // Clears the reference so stop and onStateChanged no longer call the lost service,
                // then reports a failure with no event.
                setService(StrongSwanVpnConnector.this, (IVpnStateService) null);
                StateChangeHandler listener = StrongSwanVpnConnector.this.getListener();
                if (listener != null) {
                    listener.handleStateChange(new StateAction.FailAction(null), StrongSwanVpnConnector.this);
                }
            }
        };
        stateListener = new IVpnStateListener.Stub() {
            @Override
            public void onRevoke() {
                // Revoked permission is reported as two actions in order: first a disconnect, then
                // a failure tagged REVOKE_PERMISSIONS.
                StateAction action = new StateAction.DisconnectAction();
                StateChangeHandler listener = StrongSwanVpnConnector.this.getListener();
                if (listener != null) {
                    listener.handleStateChange(action, StrongSwanVpnConnector.this);
                }
                StateAction action2 = new StateAction.FailAction(VpnEvent.REVOKE_PERMISSIONS);
                StateChangeHandler listener2 = StrongSwanVpnConnector.this.getListener();
                if (listener2 != null) {
                    listener2.handleStateChange(action2, StrongSwanVpnConnector.this);
                }
            }

            @Override
            public void onStateChanged() throws RemoteException {
                // Callbacks that arrive after the service reference was cleared are ignored.
                if (getService(StrongSwanVpnConnector.this) == null) {
                    return;
                }
                VpnStateService.State[] stateValues = VpnStateService.State.values();
                IVpnStateService vpnService = getService(StrongSwanVpnConnector.this);
                Preconditions.checkNotNull(vpnService);
                VpnStateService.State state = stateValues[vpnService.getState()];
                VpnStateService.ErrorState[] errorStateValues = VpnStateService.ErrorState.values();
                IVpnStateService vpnService2 = getService(StrongSwanVpnConnector.this);
                Preconditions.checkNotNull(vpnService2);
                VpnStateService.ErrorState errorState = errorStateValues[vpnService2.getErrorState()];
                Logger2.debug(getClass(), "SS: state updated to " + state + " errorState " + errorState);
                updateState(StrongSwanVpnConnector.this, state, errorState);
                // An error while still CONNECTING tears the connection down. notifyState above has
                // already reported this state's action, and the later DISCONNECTING callback
                // records the error in lastError if nothing was set from the log.
                if (state == VpnStateService.State.CONNECTING && errorState != VpnStateService.ErrorState.NO_ERROR) {
                    Logger2.warn(getClass(), "SS: error " + errorState + " happened during " + state + " state, disconnecting vpn");
                    StrongSwanVpnConnector.this.stop();
                }
            }
        };
        // Binding here lets the connector pick up the service's current state, including an
        // existing CONNECTED session, without waiting for start.
        bindCharonService(context);
        vpnType = VpnProtocol.STRONG_SWAN;
        Pattern compile = Pattern.compile(".*failed to.*(?!\\n)TUN device");
        tunErrorPattern = compile;
        authFailedMarker = "AUTH_FAILED";
    }

    /**
     * Static accessors that the anonymous callbacks use to read and write the enclosing instance's
     * private state.
     */
    public static final IVpnStateListener getStateListener(StrongSwanVpnConnector strongSwanVpnConnector) {
        return strongSwanVpnConnector.stateListener;
    }

    public static final IVpnStateService getService(StrongSwanVpnConnector connector) {
        return connector.service;
    }

    public static final void updateState(StrongSwanVpnConnector strongSwanVpnConnector, VpnStateService.State state, VpnStateService.ErrorState errorState) {
        strongSwanVpnConnector.notifyState(state, errorState);
    }

    public static final void setService(StrongSwanVpnConnector strongSwanVpnConnector, IVpnStateService iVpnStateService) {
        strongSwanVpnConnector.service = iVpnStateService;
    }

    private void bindCharonService(Context context) {
        // BIND_AUTO_CREATE creates VpnStateService if it is not running. The same connection
        // object is reused by start and unbindAndStop.
        context.bindService(new Intent(context, VpnStateService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Reduces the service error state to the reported event. Both authentication errors become
     * AUTH_FAILED, generic and TUN setup errors become TUN_SETUP_ERROR, and any other value,
     * NO_ERROR included, becomes DROP.
     */
    private VpnEvent mapErrorState(VpnStateService.ErrorState errorState) {
        switch (errorState) {
            case AUTH_FAILED:
            case PEER_AUTH_FAILED:
                return VpnEvent.AUTH_FAILED;
            default:
                return VpnEvent.DROP;
            case GENERIC_ERROR:
            case TUN_SETUP_FAILED:
                return VpnEvent.TUN_SETUP_ERROR;
        }
    }

    /**
     * Only DISABLED and states not listed carry the event, as a FailAction. CONNECTING, CONNECTED
     * and DISCONNECTING map to their own actions and ignore the event.
     */
    private StateAction mapVpnState(VpnStateService.State state, VpnEvent vpnEvent) {
        switch (state) {
            case DISABLED:
            default:
                return new StateAction.FailAction(vpnEvent);
            case CONNECTING:
                return new StateAction.ConnectAction();
            case CONNECTED:
                return new StateAction.ConnectedAction();
            case DISCONNECTING:
                return new StateAction.DisconnectAction();
        }
    }

    /**
     * Path handed to each new CharonLogger.
     */
    private File logFile() {
        return new File(appContext.getFilesDir(), "charon.log");
    }

    // Runs on the executor for every charon log line; stops the VPN on known fatal errors
    private static final void handleLogLine(String str, StrongSwanVpnConnector strongSwanVpnConnector) {
        Preconditions.checkNotNullParameter(str, "$line");
        Preconditions.checkNotNullParameter(strongSwanVpnConnector, "this$0");
        Logger2.info(StrongSwanVpnConnector.class, "SS: " + str);
        // The checks are exclusive and the TUN pattern is tried first, so a line matching both is
        // reported as TUN_SETUP_ERROR. The marker search is case-sensitive.
        if (strongSwanVpnConnector.tunErrorPattern.matcher(str).matches()) {
            Logger2.error(StrongSwanVpnConnector.class, "charon TUN issue");
            strongSwanVpnConnector.lastError = VpnEvent.TUN_SETUP_ERROR;
            strongSwanVpnConnector.stop();
        } else if (StringsKt.contains(str, strongSwanVpnConnector.authFailedMarker, false)) {
            strongSwanVpnConnector.lastError = VpnEvent.AUTH_FAILED;
            strongSwanVpnConnector.stop();
        }
    }

    /**
     * Per-state bookkeeping happens before the action is built. CONNECTING clears lastError and
     * restarts the log tail, DISCONNECTING keeps an error already found in the log and otherwise
     * records the service's, and DISABLED stops the tail.
     */
    private void notifyState(VpnStateService.State state, VpnStateService.ErrorState errorState) {
        Logger2.info(StrongSwanVpnConnector.class, "SS: Charon state changed to " + state);
        switch (state) {
            case CONNECTING:
                lastError = null;
                startLogging();
                break;
            case DISCONNECTING:
                if (lastError == null) {
                    lastError = mapErrorState(errorState);
                }
                break;
            case DISABLED:
                stopLogging();
                break;
        }

        // Example: a log line containing AUTH_FAILED sets lastError and calls stop. If the service
        // then passes through DISCONNECTING and DISABLED, DISCONNECTING keeps that value, and
        // DISABLED reports FailAction(AUTH_FAILED) even when the service's error state would map
        // to DROP.
        VpnEvent vpnEvent = lastError != null ? lastError : mapErrorState(errorState);
        StateAction stateAction = mapVpnState(state, vpnEvent);
        StateChangeHandler listener = getListener();
        if (listener != null) {
            listener.handleStateChange(stateAction, StrongSwanVpnConnector.this);
        }
    }

    private void startLogging() {
        // Stopping first means only one logger ever delivers lines to this listener.
        stopLogging();
        CharonLogger newLogger = new CharonLogger(logFile());
        newLogger.setListener(this);
        newLogger.start();
        charonLogger = newLogger;
    }

    /**
     * Sends the profile id, credentials and gateway to CharonVpnService as intent extras. The
     * gateway is the server address that start set on the profile.
     */
    private void startCharon(Ikev2Profile ikev2Profile) {
        Bundle bundle = new Bundle();
        bundle.putLong("_id", ikev2Profile.getId());
        bundle.putString("username", ikev2Profile.getUsername());
        bundle.putString("password", ikev2Profile.getPassword());
        bundle.putString("gateway", ikev2Profile.getGateway());
        Intent intent = new Intent(appContext, CharonVpnService.class);
        intent.putExtras(bundle);
        appContext.startService(intent);
    }

    private void stopLogging() {
        CharonLogger logger = charonLogger;
        if (logger != null) {
            logger.setListener(null);
            logger.stop();
        }
        charonLogger = null;
    }

    /**
     * Unregisters the state listener if bound, then unbinds. A RemoteException from unregistering
     * skips the unbind. Either exception from an unbound service is only logged, and both services
     * are stopped regardless.
     */
    private void unbindAndStop() {
        try {
            IVpnStateService vpnService = service;
            if (vpnService != null) {
                vpnService.unregisterListener(stateListener);
            }

            appContext.unbindService(serviceConnection);
        } catch (RemoteException e) {
            String message = e.getMessage();
            Logger2.warn(StrongSwanVpnConnector.class, "Trying to unbind not bound strong swan service: " + message);
        } catch (IllegalArgumentException e) {
            String message = e.getMessage();
            Logger2.warn(StrongSwanVpnConnector.class, "Trying to unbind not bound strong swan service: " + message);
        }

        appContext.stopService(new Intent(appContext, CharonVpnService.class));
        appContext.stopService(new Intent(appContext, VpnStateService.class));
    }

    @Override
    public void onLogLine(final String line) {
        // Called for each log line. The check is handed to the executor, which is why dispose
        // stops logging before shutting the executor down.
        Preconditions.checkNotNullParameter(line, "line");
        executor.submit(() -> handleLogLine(line, StrongSwanVpnConnector.this));
    }

    @Override
    public void setProfileIndex(int i) {
        profileIndex = i;
    }

    @Override
    public void dispose() {
        // Order matters. The log tail stops before the executor shuts down, and the disconnect is
        // requested while the service may still be bound. Then the binding and services are
        // released and the handler is cleared, so later callbacks reach no handler. If the 100 ms
        // pause is interrupted, that is logged, not rethrown.
        stopLogging();
        executor.shutdownNow();
        stop();
        unbindAndStop();
        setCallback(null);
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            String simpleName = StrongSwanVpnConnector.class.getSimpleName();
            Logger2.warn(StrongSwanVpnConnector.class, "Error while waiting release " + simpleName, e);
        }
    }

    @Override
    public void setCallback(StateChangeHandler handler) {
        listener = handler;
    }

    @Override
    public int getProfileIndex() {
        return profileIndex;
    }

    @Override
    public boolean stop() {
        try {
            IVpnStateService vpnService = service;
            if (vpnService != null) {
                vpnService.disconnect();
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        appContext.stopService(new Intent(appContext, CharonVpnService.class));
        appContext.stopService(new Intent(appContext, VpnStateService.class));

        return false;
    }

    @Override
    public boolean start(String serverAddress) {
        // Returns false when no stored profile exists or any exception is thrown along the way.
        Preconditions.checkNotNullParameter(serverAddress, "serverAddress");
        try {
            Object firstProfile;
            // The repository is opened, read and closed under its own lock, so concurrent calls
            // cannot interleave open and close. Only the first stored profile is used.
            synchronized (profileRepository) {
                profileRepository.open();
                List<Ikev2Profile> allVpnProfiles = profileRepository.getAllVpnProfiles();
                Preconditions.checkNotNullExpressionValue(allVpnProfiles, "getAllVpnProfiles(...)");
                firstProfile = CollectionsKt.firstOrNull(allVpnProfiles);
                                profileRepository.close();
            }
            Ikev2Profile vpnProfile = (Ikev2Profile) firstProfile;

            if (vpnProfile == null) {
                Logger2.warn(StrongSwanVpnConnector.class, "Failed to start StrongSwan, vpn profile is missing!");
                return false;
            } else {
                // The server address replaces the profile's gateway before the profile is passed
                // to startCharon.
                vpnProfile.setGateway(serverAddress);

                startCharon(vpnProfile);

                // Binds again so state callbacks arrive for this connection even if no binding is
                // active at this point.
                bindCharonService(appContext);

                Logger2.debug(StrongSwanVpnConnector.class, "Started StrongSwan service, connection should start shortly");
            }

            return true;
        } catch (Exception e) {
            Logger2.error(StrongSwanVpnConnector.class, "Failed to start StrongSwan service", e);
        }

        return false;
    }

    @Override
    public VpnProtocol getProtocol() {
        return vpnType;
    }

    @Override
    public Profile getProfile() {
        // Delegates to the interface's default implementation.
        return VpnBackend.DefaultImpls.getProfile(this);
    }

    public StateChangeHandler getListener() {
        return listener;
    }
}
