/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.OpenVPNService (the OpenVPN engine, which no
 * package registry serves). A plain device stand-in: no OpenVPN process and no tunnel. Started with
 * a profile's UUID (VPNLaunchHelper), it reports through VpnStatus, on the main thread and a few
 * hundred milliseconds apart, the states a real connection goes through:
 *   VPN_GENERATE_CONFIG (LEVEL_START) -> WAIT (NO_SERVER_REPLY_YET) -> AUTH, GET_CONFIG, ASSIGN_IP
 *   (SERVER_REPLIED) -> CONNECTED (LEVEL_CONNECTED), and NOPROCESS (LEVEL_NOTCONNECTED) when the
 *   tunnel ends or is stopped;
 * and the failures the project checks for:
 *   - no active network: NONETWORK (LEVEL_NONETWORK), re-checked every 2 s;
 *   - a user/password profile without both, or setRemoteBehaviour(REJECT_AUTH): the log line
 *     "AUTH: Received control message: AUTH_FAILED", AUTH_FAILED (LEVEL_AUTH_FAILED), then NOPROCESS;
 *   - setRemoteBehaviour(NO_REPLY): no reply within the connection's timeout, RECONNECTING after
 *     mConnectRetry seconds, NOPROCESS once mConnectRetryMax attempts per remote are used up;
 *   - VPN consent not given (VpnService.prepare not null): the log line "ERROR: Cannot open TUN",
 *     then NOPROCESS;
 *   - onRevoke: the permission_revoked log line, LEVEL_REVOKE_VPN_PERMISSIONS, then NOPROCESS.
 * Bound with action START_SERVICE it returns an IOpenVPNServiceInternal binder that stops the tunnel.
 * VPN consent is the device's: under Robolectric there is none until ShadowVpnService.setPrepareResult(null).
 */
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import de.blinkt.openvpn.R;
import de.blinkt.openvpn.VpnProfile;

import java.util.ArrayList;
import java.util.List;

public class OpenVPNService extends AbstractVpnService {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";

    /** How the stand-in's remote server answers the next connections; not upstream, for tests. */
    public enum RemoteBehaviour { ACCEPT, REJECT_AUTH, NO_REPLY }

    /** Time between two reported steps of a connection. */
    public static final long STEP_DELAY_MS = 250;
    private static final long NETWORK_RECHECK_MS = 2000;
    private static final String TUNNEL_IP = "10.8.0.2";

    private static volatile RemoteBehaviour remoteBehaviour = RemoteBehaviour.ACCEPT;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    /** Bumped by each start and stop, so steps of an ended connection do nothing. */
    private int generation;
    private boolean processAlive;
    private VpnProfile profile;
    private int attempt;

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            return OpenVPNService.this.stopVPN(replaceConnection);
        }

        @Override
        public boolean isOpenVPNManagementAlive() {
            return isProcessAlive();
        }

        @Override
        public void forceStopOpenVpnProcess() {
            stopTunnel("OpenVPN process killed");
        }
    };

    public static void setRemoteBehaviour(RemoteBehaviour behaviour) {
        remoteBehaviour = behaviour == null ? RemoteBehaviour.ACCEPT : behaviour;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && START_SERVICE.equals(intent.getAction())) {
            return START_NOT_STICKY;
        }
        VpnProfile startProfile = intent == null ? null : loadProfile(intent);
        if (startProfile == null) {
            VpnStatus.logError("OpenVPN service started without a known profile");
            if (!isProcessAlive()) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        startTunnel(startProfile);
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        VpnStatus.logError(R.string.permission_revoked);
        report("VPN_REVOKED", "", R.string.permission_revoked, ConnectionStatus.LEVEL_REVOKE_VPN_PERMISSIONS);
        stopTunnel("VPN permission revoked");
        stopSelf();
    }

    @Override
    public void onDestroy() {
        stopTunnel("OpenVPN service stopped");
        super.onDestroy();
    }

    /** The profile an intent names; the old engine's service looks in its own ProfileManager. */
    protected VpnProfile loadProfile(Intent intent) {
        return ProfileManager.get(this, intent.getStringExtra(VpnProfile.EXTRA_PROFILEUUID));
    }

    /**
     * Called before each reported state and when a stop is asked for; the old engine's service keeps
     * its static flags here.
     */
    protected void onTunnelStateChanged(ConnectionStatus level, boolean alive) {
    }

    /** Stops the running tunnel, as the binder's stopVPN does; false if none ran. */
    public boolean stopVPN(boolean replaceConnection) {
        return stopTunnel("SIGTERM received, process exiting");
    }

    public boolean isProcessAlive() {
        synchronized (lock) {
            return processAlive;
        }
    }

    /** The profile of the running or last connection. */
    public VpnProfile getProfile() {
        synchronized (lock) {
            return profile;
        }
    }

    private void startTunnel(VpnProfile startProfile) {
        final int gen;
        synchronized (lock) {
            // a running connection is replaced without reporting its end
            gen = ++generation;
            processAlive = true;
            profile = startProfile;
            attempt = 0;
        }
        VpnStatus.logInfo("Starting OpenVPN for profile " + startProfile.getName());
        report("VPN_GENERATE_CONFIG", "", R.string.state_connecting, ConnectionStatus.LEVEL_START);
        if (enabledConnections(startProfile).isEmpty()) {
            VpnStatus.logError("Options error: no remote server given in the profile");
            schedule(gen, STEP_DELAY_MS, () -> exitProcess(gen, "options error"));
            return;
        }
        schedule(gen, STEP_DELAY_MS, () -> connectAttempt(gen));
    }

    private void connectAttempt(int gen) {
        if (!isNetworkAvailable()) {
            report("NONETWORK", "", R.string.state_nonetwork, ConnectionStatus.LEVEL_NONETWORK);
            schedule(gen, NETWORK_RECHECK_MS, () -> connectAttempt(gen));
            return;
        }
        VpnProfile p = getProfile();
        List<Connection> remotes = enabledConnections(p);
        Connection remote = remotes.get(attempt % remotes.size());
        if (attempt == 0) {
            report("WAIT", "", R.string.state_connecting, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        } else {
            report("RECONNECTING", "connection-timeout", R.string.state_reconnecting, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        }
        VpnStatus.logInfo("Attempting to establish connection with " + remote.mServerName + ":" + remote.mServerPort
                + " [" + (remote.mUseUdp ? "UDP" : "TCP") + "]");
        if (remoteBehaviour == RemoteBehaviour.NO_REPLY) {
            schedule(gen, remote.getTimeout() * 1000L, () -> connectTimedOut(gen, remote));
        } else {
            schedule(gen, STEP_DELAY_MS, () -> serverReplied(gen, remote));
        }
    }

    private void connectTimedOut(int gen, Connection remote) {
        VpnStatus.logError((remote.mUseUdp ? "UDP" : "TCP") + ": connect to " + remote.mServerName + ":" + remote.mServerPort
                + " failed: no reply within " + remote.getTimeout() + " seconds");
        VpnProfile p = getProfile();
        int tries;
        synchronized (lock) {
            tries = ++attempt;
        }
        int maxPerRemote = parseInt(p.mConnectRetryMax, -1);
        if (maxPerRemote > 0 && tries >= maxPerRemote * enabledConnections(p).size()) {
            exitProcess(gen, "connect-retry-max reached");
            return;
        }
        long retryDelay = Math.max(0, parseInt(p.mConnectRetry, 2)) * 1000L;
        schedule(gen, retryDelay, () -> connectAttempt(gen));
    }

    private void serverReplied(int gen, Connection remote) {
        report("AUTH", "", R.string.state_connecting, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        VpnProfile p = getProfile();
        boolean missingCredentials = p.isUserPWAuth() && (TextUtils.isEmpty(p.mUsername) || TextUtils.isEmpty(p.mPassword));
        if (remoteBehaviour == RemoteBehaviour.REJECT_AUTH || missingCredentials) {
            VpnStatus.logError("AUTH: Received control message: AUTH_FAILED");
            report("AUTH_FAILED", "", R.string.error, ConnectionStatus.LEVEL_AUTH_FAILED);
            schedule(gen, STEP_DELAY_MS, () -> exitProcess(gen, "auth-failure"));
            return;
        }
        schedule(gen, STEP_DELAY_MS, () -> {
            report("GET_CONFIG", "", R.string.state_connecting, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
            schedule(gen, STEP_DELAY_MS, () -> {
                report("ASSIGN_IP", TUNNEL_IP, R.string.state_connecting, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
                schedule(gen, STEP_DELAY_MS, () -> openTun(gen, remote));
            });
        });
    }

    private void openTun(int gen, Connection remote) {
        if (VpnService.prepare(this) != null) {
            VpnStatus.logError("ERROR: Cannot open TUN");
            exitProcess(gen, "tun-error");
            return;
        }
        VpnStatus.logInfo("Initialization Sequence Completed");
        report("CONNECTED", "SUCCESS," + TUNNEL_IP + "," + remote.mServerName + "," + remote.mServerPort,
                R.string.state_connected, ConnectionStatus.LEVEL_CONNECTED);
        VpnStatus.setConnectedVPN(getProfile().getUUIDString());
    }

    /** The OpenVPN process ends by itself (failure). */
    private void exitProcess(int gen, String reason) {
        synchronized (lock) {
            if (gen != generation || !processAlive) {
                return;
            }
            processAlive = false;
        }
        VpnStatus.logInfo("OpenVPN process exited (" + reason + ")");
        report("NOPROCESS", "", R.string.disconnected, ConnectionStatus.LEVEL_NOTCONNECTED);
        stopSelf();
    }

    /** Ends the running connection; NOPROCESS follows on the main thread. False if none ran. */
    private boolean stopTunnel(String logMessage) {
        final int gen;
        synchronized (lock) {
            if (!processAlive) {
                return false;
            }
            processAlive = false;
            gen = ++generation;
        }
        onTunnelStateChanged(ConnectionStatus.LEVEL_NOTCONNECTED, false);
        handler.post(() -> {
            synchronized (lock) {
                if (gen != generation) {
                    return;
                }
            }
            VpnStatus.logInfo(logMessage);
            report("NOPROCESS", "", R.string.disconnected, ConnectionStatus.LEVEL_NOTCONNECTED);
        });
        return true;
    }

    private void schedule(int gen, long delayMs, Runnable step) {
        handler.postDelayed(() -> {
            synchronized (lock) {
                if (gen != generation || !processAlive) {
                    return;
                }
            }
            step.run();
        }, delayMs);
    }

    private void report(String state, String message, int resId, ConnectionStatus level) {
        onTunnelStateChanged(level, isProcessAlive());
        VpnStatus.updateStateString(state, message, resId, level);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static List<Connection> enabledConnections(VpnProfile p) {
        List<Connection> enabled = new ArrayList<>();
        if (p.mConnections != null) {
            for (Connection c : p.mConnections) {
                if (c != null && c.mEnabled && !TextUtils.isEmpty(c.mServerName)) {
                    enabled.add(c);
                }
            }
        }
        return enabled;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
