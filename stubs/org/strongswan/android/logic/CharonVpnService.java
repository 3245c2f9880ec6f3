/*
 * Stand-in for the strongSwan engine fork's org.strongswan.android.logic.CharonVpnService (no package
 * registry serves the engine). A plain device stand-in: no charon daemon and no tunnel. Started with
 * the fork's extras ("_id", "username", "password", "gateway") it sets VpnStateService's state, on the
 * main thread and a few hundred milliseconds apart, as an IKEv2 connection would, and writes charon's
 * log lines to files/charon.log (cleared at each connection):
 *   CONNECTING -> CONNECTED; on disconnect (a start without extras, VpnStateService's disconnect, or
 *   stopService) DISCONNECTING -> DISABLED.
 * Failures set the error while the state is still CONNECTING, then the connection is torn down
 * (DISCONNECTING -> DISABLED, the error kept):
 *   - no gateway: LOOKUP_FAILED;  no user name or password: PASSWORD_MISSING;
 *   - no active network, or setRemoteBehaviour(NO_REPLY): UNREACHABLE after the retransmits;
 *   - setRemoteBehaviour(REJECT_AUTH): AUTH_FAILED;  setRemoteBehaviour(REJECT_PEER_AUTH): PEER_AUTH_FAILED;
 *   - VPN consent not given (VpnService.prepare not null): "failed to create TUN device" in the log
 *     and TUN_SETUP_FAILED.
 * onRevoke tells the listeners (IVpnStateListener.onRevoke) and disconnects. VPN consent is the
 * device's: under Robolectric there is none until ShadowVpnService.setPrepareResult(null).
 */
package org.strongswan.android.logic;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CharonVpnService extends VpnService {
    public static final String LOG_FILE = "charon.log";

    /** How the stand-in's VPN gateway answers the next connections; not upstream, for tests. */
    public enum RemoteBehaviour { ACCEPT, REJECT_AUTH, REJECT_PEER_AUTH, NO_REPLY }

    /** Time between two steps of a connection. */
    public static final long STEP_DELAY_MS = 250;
    /** How long IKE retransmits before a gateway counts as unreachable. */
    public static final long RETRANSMIT_TIMEOUT_MS = 10_000;

    private static volatile RemoteBehaviour remoteBehaviour = RemoteBehaviour.ACCEPT;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    /** Bumped by each start and disconnect, so steps of an ended connection do nothing. */
    private int generation;
    private boolean active;
    private String gateway;
    private String username;
    private String password;

    public static void setRemoteBehaviour(RemoteBehaviour behaviour) {
        remoteBehaviour = behaviour == null ? RemoteBehaviour.ACCEPT : behaviour;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !(extras.containsKey("gateway") || extras.containsKey("_id"))) {
            disconnect();
            return START_NOT_STICKY;
        }
        startConnection(extras);
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        log("[DMN] VPN permission revoked by the system");
        VpnStateService.notifyRevoke();
        disconnect();
    }

    @Override
    public void onDestroy() {
        boolean wasActive;
        synchronized (lock) {
            wasActive = active;
            active = false;
            generation++;
        }
        if (wasActive) {
            log("[IKE] deleting IKE_SA android[1] between " + gateway);
            VpnStateService.setState(VpnStateService.State.DISABLED);
        }
        super.onDestroy();
    }

    /** Ends the connection: DISCONNECTING, then DISABLED. */
    public void disconnect() {
        final int gen;
        synchronized (lock) {
            if (!active) {
                return;
            }
            active = false;
            gen = ++generation;
        }
        log("[IKE] deleting IKE_SA android[1] between " + gateway);
        VpnStateService.setState(VpnStateService.State.DISCONNECTING);
        handler.postDelayed(() -> {
            synchronized (lock) {
                if (gen != generation) {
                    return;
                }
            }
            log("[IKE] IKE_SA deleted");
            VpnStateService.setState(VpnStateService.State.DISABLED);
            stopSelf();
        }, STEP_DELAY_MS);
    }

    private void startConnection(Bundle extras) {
        final int gen;
        synchronized (lock) {
            gen = ++generation;
            active = true;
            gateway = extras.getString("gateway");
            username = extras.getString("username");
            password = extras.getString("password");
        }
        new File(getFilesDir(), LOG_FILE).delete();
        log("[DMN] Starting IKE charon daemon (strongSwan stand-in), profile " + extras.getLong("_id", -1));
        VpnStateService.startConnection();
        schedule(gen, STEP_DELAY_MS, () -> initiate(gen));
    }

    private void initiate(int gen) {
        if (TextUtils.isEmpty(gateway)) {
            log("[IKE] unable to resolve gateway, initiate aborted");
            fail(gen, VpnStateService.ErrorState.LOOKUP_FAILED);
            return;
        }
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            log("[IKE] no EAP key found for '" + username + "'");
            fail(gen, VpnStateService.ErrorState.PASSWORD_MISSING);
            return;
        }
        log("[IKE] initiating IKE_SA android[1] to " + gateway);
        if (!isNetworkAvailable() || remoteBehaviour == RemoteBehaviour.NO_REPLY) {
            schedule(gen, RETRANSMIT_TIMEOUT_MS, () -> {
                log("[IKE] giving up after 5 retransmits");
                fail(gen, VpnStateService.ErrorState.UNREACHABLE);
            });
            return;
        }
        schedule(gen, STEP_DELAY_MS, () -> authenticate(gen));
    }

    private void authenticate(int gen) {
        if (remoteBehaviour == RemoteBehaviour.REJECT_PEER_AUTH) {
            log("[CFG] no trusted RSA public key found for '" + gateway + "'");
            fail(gen, VpnStateService.ErrorState.PEER_AUTH_FAILED);
            return;
        }
        log("[IKE] authentication of '" + gateway + "' with RSA signature successful");
        if (remoteBehaviour == RemoteBehaviour.REJECT_AUTH) {
            log("[IKE] received AUTHENTICATION_FAILED notify error");
            fail(gen, VpnStateService.ErrorState.AUTH_FAILED);
            return;
        }
        log("[IKE] authentication of '" + username + "' with EAP successful");
        schedule(gen, STEP_DELAY_MS, () -> openTun(gen));
    }

    private void openTun(int gen) {
        if (VpnService.prepare(this) != null) {
            log("[DMN] failed to create TUN device");
            fail(gen, VpnStateService.ErrorState.TUN_SETUP_FAILED);
            return;
        }
        log("[IKE] IKE_SA android[1] established between " + gateway);
        log("[IKE] CHILD_SA android{1} established");
        VpnStateService.setState(VpnStateService.State.CONNECTED);
    }

    /** Sets the error while CONNECTING, then tears the connection down, as charon does. */
    private void fail(int gen, VpnStateService.ErrorState error) {
        VpnStateService.setError(error);
        schedule(gen, STEP_DELAY_MS, this::disconnect);
    }

    private void schedule(int gen, long delayMs, Runnable step) {
        handler.postDelayed(() -> {
            synchronized (lock) {
                if (gen != generation || !active) {
                    return;
                }
            }
            step.run();
        }, delayMs);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void log(String line) {
        String time = new SimpleDateFormat("MMM dd HH:mm:ss", Locale.US).format(new Date());
        try (Writer out = new FileWriter(new File(getFilesDir(), LOG_FILE), true)) {
            out.write(time + " 00" + line + "\n");
        } catch (IOException e) {
            // the log is best effort, as charon's own
        }
    }
}
