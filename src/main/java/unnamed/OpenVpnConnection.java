/*
 * Drives an OpenVPN tunnel as a VpnBackend. The constructor binds to OpenVPNService and registers
 * a state listener and a log listener with VpnStatus. start edits, saves and launches the selected
 * profile, and stop asks the bound service to halt before stopping the service. Log lines set
 * lastError, which the state listener turns into a FailAction when the status falls to
 * not-connected; each fail first reports a disconnect, stops the tunnel and clears lastError.
 * dispose reverses the constructor's binding and registration and clears the callback.
 */
package unnamed;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import de.blinkt.openvpn.R;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.AbstractVpnService;
import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class OpenVpnConnection implements VpnBackend {

    public static final OpenVpnConnection.Companion companion =    new OpenVpnConnection.Companion(null);

    /**
     * Used to bind, unbind and stop OpenVPNService, to load and save profiles and to resolve log
     * and resource strings.
     */
    private final Application appContext;

    /**
     * Class passed to Logger2 by the listeners and by unbindOpenVpnService.
     */
    private final Class logClass;

    /**
     * Binder interface set in onServiceConnected and cleared in onServiceDisconnected; it stays
     * null until the asynchronous bind completes, so stop skips every service call while it is
     * null.
     */
    private IOpenVPNServiceInternal service;

    /**
     * Zero-based index into ProfileManager's profile list; it is checked against the list size
     * only when start runs.
     */
    private int profileIndex;

    /**
     * Receives StateAction updates; it may be null, and every use checks for that first.
     */
    private StateChangeHandler callback;

    private final VpnProtocol protocol;

    private final ServiceConnection serviceConnection;

    /**
     * Pending reason for the next drop. The log listener and the revoke state write it;
     * LEVEL_NOTCONNECTED reads it, and every fail clears it.
     */
    private VpnEvent lastError;

    private final VpnStatus.LogListener logListener;

    /**
     * Binds only while no service interface is held, so after onServiceDisconnected a new call
     * binds again. Flag 1 is Context.BIND_AUTO_CREATE, and the result arrives later through
     * serviceConnection.
     */
    public final void bindOpenVpnService(Context context) {
        Preconditions.checkNotNullParameter(context, "context");
        if (this.service == null) {
            Intent intent = new Intent(context, OpenVPNService.class);
            intent.setAction("de.blinkt.openvpn.START_SERVICE");
            context.bindService(intent, this.serviceConnection, 1);
        }

    }

    /**
     * Android throws IllegalArgumentException when unbinding a connection that is not registered;
     * catching it turns a repeated dispose into a logged warning.
     */
    private final void unbindOpenVpnService() {
        try {
            this.appContext.unbindService(this.serviceConnection);
        } catch (Exception e) {
            Logger2.warn(this.logClass, "OpenVPNService is not bound, but trying to unbind: " + e.getMessage());
        }

    }

    @Override
    public void setProfileIndex(int value) {
        this.profileIndex = value;
    }

    @Override
    public void dispose() {
        this.stop();
        this.unbindOpenVpnService();
        VpnStatus.removeStateListener(this.stateListener);
        VpnStatus.removeLogListener(this.logListener);
        this.setCallback(null);

        // Blocks the calling thread for 100 ms before returning; an interrupt ends the wait early
        // and is only logged.
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            String className = OpenVpnConnection.class.getSimpleName();
            Logger2.error(OpenVpnConnection.class, "Error while waiting release " + className, e);
        }
    }

    public StateChangeHandler getCallback() {
        return callback;
    }

    @Override
    public void setCallback(StateChangeHandler callback) {
        this.callback = callback;
    }

    /**
     * Maps OpenVPN ConnectionStatus values to StateAction calls on the callback; it is built in
     * the constructor.
     */
    private final VpnStatus.StateListener stateListener;

    @Override
    public int getProfileIndex() {
        return this.profileIndex;
    }

    @Override
    public boolean stop() {
        try {
            boolean stopped = true;
            IOpenVPNServiceInternal openVPNServiceInternal = this.service;
            if (openVPNServiceInternal != null && openVPNServiceInternal.isOpenVPNManagementAlive()) {
                // Each call re-reads and null-checks this.service, which onServiceDisconnected may
                // set to null.
                IOpenVPNServiceInternal openVPNServiceInternal1 = this.service;
                if (openVPNServiceInternal1 != null) {
                    stopped = openVPNServiceInternal1.stopVPN(false);
                }

                openVPNServiceInternal1 = this.service;
                if (openVPNServiceInternal1 != null) {
                    openVPNServiceInternal1.forceStopOpenVpnProcess();
                }
            } else {
                stopped = false;
            }

            // Runs whether or not management was alive, so a bound service is asked to stop again;
            // the result of this second call is ignored.
            openVPNServiceInternal = this.service;
            if (openVPNServiceInternal != null) {
                openVPNServiceInternal.stopVPN(false);
            }
            Intent intent = new Intent(this.appContext, OpenVPNService.class);
            this.appContext.stopService(intent);
            return stopped;
        } catch (Throwable thrown) {
            // Binder calls can throw RemoteException, a checked exception; sneakyThrow rethrows it
            // unchanged without declaring it on stop.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean start(String serverAddress) {
        Preconditions.checkNotNullParameter(serverAddress, "serverAddress");
        ProfileManager profileManager = ProfileManager.getInstance(this.appContext);
        ArrayList profiles = new ArrayList<>(profileManager.getProfiles());
        if (profiles.isEmpty()) {
            Logger2.warn(OpenVpnConnection.class, "Failed to start openvpn, vpn profiles are empty!");
            return false;
        }
        if (this.getProfileIndex() > profiles.size() - 1) {
            int selected = this.getProfileIndex();
            int total = profiles.size();
            Logger2.warn(OpenVpnConnection.class, "Failed to start openvpn, selected profile number (" + selected + ") is greater, than total number of profiles (" + total + ")!");
            return false;
        }
        VpnProfile profile = (VpnProfile)profiles.get(this.getProfileIndex());

        // Only the first connection entry receives the server address, along with a 40 connect
        // timeout.
        Connection connection = profile.mConnections[0];
        connection.mServerName=serverAddress;
        connection.mConnectTimeout=40;

        // The retry settings are stored as strings on VpnProfile and are overwritten on every
        // start, like the server name and timeout.
        profile.mConnectRetry="0";
        profile.mConnectRetryMax="1";
        profile.mConnectRetryMaxTime="1";
        // The edited profile is set as the temporary profile and saved before the launch call
        // receives it.
        ProfileManager.setTemporaryProfile(this.appContext, profile);
        ProfileManager.saveProfile(this.appContext, profile);
        // true is returned right after the launch call, before any connection state arrives, so it
        // only means that a launch was requested.
        VPNLaunchHelper.startOpenVpn(profile, this.appContext, "launch VPN", true);
        Logger2.debug(OpenVpnConnection.class, "started OpenVpn Service");
        return true;
    }

    /**
     * serviceConnection and both listeners are built first because bindOpenVpnService and the
     * VpnStatus registrations at the end need them to exist.
     */
    public OpenVpnConnection(Application context, int profileIndex) {
        Preconditions.checkNotNullParameter(context, "context");
        this.appContext = context;
        this.profileIndex = profileIndex;
        this.protocol = VpnProtocol.OPEN_VPN;
        this.logClass = OpenVpnConnection.class;
        this.stateListener = new VpnStatus.StateListener() {
            @Override
            public void setConnectedVPN(String uuid) {
                Logger2.debug(OpenVpnConnection.getLogClass(OpenVpnConnection.this), "setConnectedVPN: " + uuid);
            }

            @Override
            public void updateState(String state, String logMessage, int resId, ConnectionStatus status, Intent intent) {
                StringBuilder message = new StringBuilder();
                Logger2.debug(OpenVpnConnection.getLogClass(OpenVpnConnection.this), message.append("Received state change: ").append(status).append(", state: ").append(state).append(", logmessage: ").append(logMessage).toString());
                StateAction action = null;
                if (status != null) {
                    switch (status) {
                        case LEVEL_CONNECTED:
                            action = new StateAction.ConnectedAction();
                            break;
                        case LEVEL_START:
                        case LEVEL_CONNECTING_SERVER_REPLIED:
                        case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
                            action = new StateAction.ConnectAction();
                            break;
                        case LEVEL_NOTCONNECTED:
                            VpnEvent error = OpenVpnConnection.getLastError(OpenVpnConnection.this);
                            if (error == null) {
                                error = VpnEvent.DROP;
                            }

                            action = new StateAction.FailAction(error);
                            break;
                        case LEVEL_AUTH_FAILED:
                            action = new StateAction.FailAction(VpnEvent.AUTH_FAILED);
                            break;
                        case LEVEL_REVOKE_VPN_PERMISSIONS:
                            // Sends no action here; the stored error is reported when
                            // LEVEL_NOTCONNECTED follows.
                            OpenVpnConnection.setLastError(OpenVpnConnection.this, VpnEvent.REVOKE_PERMISSIONS);
                            action = null;
                            break;
                        default:
                            action = null;
                    }
                }

                if (action != null) {
                    OpenVpnConnection connection = OpenVpnConnection.this;

                    // A fail is preceded by a DisconnectAction, then the tunnel is stopped and
                    // lastError cleared so a later drop starts without a stale reason. The fail
                    // action itself is delivered last.
                    if (action instanceof StateAction.FailAction) {
                        StateChangeHandler handler = connection.getCallback();
                        if (handler != null) {
                            handler.handleStateChange(new StateAction.DisconnectAction(), connection);
                        }

                        connection.stop();
                        OpenVpnConnection.setLastError(connection, null);
                    }

                    StateChangeHandler handler = connection.getCallback();
                    if (handler != null) {
                        handler.handleStateChange(action, connection);
                    }
                }

            }
        };
        // Forwards each LogItem to handleLog, which may set lastError for the next drop.
        this.logListener = item -> handleLog(this, item);
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                Preconditions.checkNotNullParameter(name, "name");
                Preconditions.checkNotNullParameter(binder, "service");

                // A failure while taking the interface from the binder is logged rather than
                // thrown, leaving service as it was.
                try {
                    // asInterface gives the binder's local interface, or null for another process's.
                    OpenVpnConnection.setService(OpenVpnConnection.this, IOpenVPNServiceInternal.Stub.asInterface(binder));
                    IOpenVPNServiceInternal connected = OpenVpnConnection.getService(OpenVpnConnection.this);
                    System.out.println(connected);
                } catch (Exception e) {
                    Logger2.error(OpenVpnConnection.class, "Failed to bind OpenVPN service, please check service intent", e);
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Preconditions.checkNotNullParameter(name, "name");
                OpenVpnConnection.setService(OpenVpnConnection.this, null);
                StateChangeHandler handler = OpenVpnConnection.this.getCallback();
                if (handler != null) {
                    handler.handleStateChange(new StateAction.FailAction(VpnEvent.DROP), OpenVpnConnection.this);
                }

            }
        };
        // A static setting on AbstractVpnService, so it applies to every instance, not only this
        // one.
        AbstractVpnService.setConfigureIntentFactory(VpnConfigureIntentFactory.INSTANCE);
        // The bind only starts here; service stays null until onServiceConnected runs.
        this.bindOpenVpnService(context);
        VpnStatus.addStateListener(this.stateListener);
        VpnStatus.addLogListener(this.logListener);
    }

    @Override
    public Profile getProfile() {
        return VpnBackend.DefaultImpls.getProfile(this);
    }

    @Override
    public VpnProtocol getProtocol() {
        return this.protocol;
    }

    /**
     * Static accessors the anonymous listeners use to read and write this instance's private
     * fields.
     */
    public static final Class getLogClass(OpenVpnConnection connection) {
        return connection.logClass;
    }

    public static final VpnEvent getLastError(OpenVpnConnection connection) {
        return connection.lastError;
    }

    public static final IOpenVPNServiceInternal getService(OpenVpnConnection connection) {
        return connection.service;
    }

    public static final void setLastError(OpenVpnConnection connection, VpnEvent lastError) {
        connection.lastError = lastError;
    }

    public static final void setService(OpenVpnConnection connection, IOpenVPNServiceInternal service) {
        connection.service = service;
    }

    // Remembers which error to report when the connection drops, based on OpenVPN log lines.
    private static final void handleLog(OpenVpnConnection connection, LogItem item) {
        Preconditions.checkNotNullParameter(connection, "this$0");
        // Resolves the log item's text against the app context before it is logged and matched.
        String message = item.getString(connection.appContext);
        Class logClass = connection.logClass;
        Preconditions.checkNotNull(message);
        Logger2.info(logClass, message);
        // Matching is case-sensitive (ignoreCase is false). Either marker sets TUN_SETUP_ERROR; a
        // line that also contains the revoked text ends as REVOKE_PERMISSIONS, because that check
        // runs second.
        if (StringsKt.contains(message, "CANNOT LINK EXECUTABLE", false)
                || StringsKt.contains(message, "ERROR: Cannot open TUN", false)) {
            connection.lastError = VpnEvent.TUN_SETUP_ERROR;
        }
        // The revoked text is read from the app's string resource through the same context used to
        // resolve the log item.
        String revokedMessage = connection.appContext.getString(R.string.permission_revoked);
        Preconditions.checkNotNullExpressionValue(revokedMessage, "getString(...)");
        if (StringsKt.contains(message, revokedMessage, false)) {
            connection.lastError = VpnEvent.REVOKE_PERMISSIONS;
        }
    }

    // Rethrows checked binder exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds no state; the public constructor ignores its marker argument and defers to the private
     * one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }

}
