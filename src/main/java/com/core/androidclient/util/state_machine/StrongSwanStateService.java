/*
 * Drives strongSwan's charon service as one VPN protocol. startVpn checks VPN consent, binds
 * charon's state service once, and starts charon with the first stored profile's credentials
 * against the given server. Charon's state changes arrive through a remote listener that is
 * registered on bind, and are forwarded to the state machine as CONNECTING, CONNECTED or
 * DISCONNECTED. Availability needs a certificate file in the app's files directory plus at least
 * one stored profile. releaseResorces stops charon, unregisters the listener and unbinds, and a
 * later startVpn binds again.
 */
package com.core.androidclient.util.state_machine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;
import android.os.RemoteException;

import com.core.androidclient.MyApplication;
import com.core.androidclient.openvpn.VpnProfile;
import com.core.androidclient.openvpn.core.ProfileManager;
import com.core.androidclient.util.Constants;
import com.core.androidclient.util.VpnServerInfo;

import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.IVpnStateListener;
import org.strongswan.android.logic.IVpnStateService;
import org.strongswan.android.logic.VpnStateService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * strongSwan-backed service. It starts charon with the profile login against the chosen server
 * and reports charon's state changes to the state machine.
 */
public class StrongSwanStateService implements IVpnService {
    /**
     * May stay null until the first startVpn when built without one; it is assigned before
     * binding, so the listener is registered only after this is set.
     */
    private IStateMachine mStateMachine;
    private final Context mContext;
    private IVpnStateService mStateService;
    /**
     * Holds bindService's result; while false, each startVpn tries to bind again.
     */
    private boolean mBound;

    private final IVpnStateListener mStateListener = new IVpnStateListener.Stub() {
        @Override
        public void onStateChanged() throws RemoteException {
            if (mStateService == null) return;
            // The state's int is taken as an ordinal of VpnStateService.State; states other than
            // these three are not forwarded.
            switch (VpnStateService.State.values()[mStateService.getState()]) {
                case CONNECTING:
                    mStateMachine.processVpnState(IStateMachine.VpnState.CONNECTING);
                    break;
                case CONNECTED:
                    mStateMachine.processVpnState(IStateMachine.VpnState.CONNECTED);
                    break;
                case DISABLED:
                    mStateMachine.processVpnState(IStateMachine.VpnState.DISCONNECTED);
                    break;
            }
        }

        @Override
        public void onRevoke() {
            mStateMachine.onRevokeVpnPermissions();
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the binder into the remote state service API; the listener is
            // registered right after.
            mStateService = IVpnStateService.Stub.asInterface(service);
            try {
                // If registration fails, the service stays bound but no state changes reach the
                // state machine.
                mStateService.registerListener(mStateListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mStateService = null;
        }
    };

    public StrongSwanStateService(Context context) {
        this(context, null);
    }

    /**
     * With a null state machine, the one from the application component loader is used once a
     * connection starts; charon's state service is bound only then too.
     */
    public StrongSwanStateService(Context context, IStateMachine stateMachine) {
        mContext = context.getApplicationContext();
        mStateMachine = stateMachine;
    }

    @Override
    public IStateMachine.VpnProtocol getVpnProtocol() {
        return IStateMachine.VpnProtocol.STRONG_SWAN;
    }

    /**
     * Returns false without starting when VPN consent is missing or no profile holds a login.
     */
    @Override
    public boolean startVpn(VpnServerInfo serverAddress, int profileNumber) {
        // prepare returns an intent when the user has not yet granted VPN consent; null means
        // consent is held.
        if (VpnService.prepare(mContext) != null) {
            return false;
        }
        if (!mBound) {
            if (mStateMachine == null)
                mStateMachine = MyApplication.getComponentLoader(mContext).getStateMachine();
            mBound = mContext.bindService(new Intent(mContext, VpnStateService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
        // Every parsed profile carries the account's login and password.
        for (VpnProfile profile : ProfileManager.getInstance(mContext).getProfiles()) {
            Intent intent = new Intent(mContext, CharonVpnService.class);
            intent.putExtra("gateway", serverAddress.address);
            intent.putExtra("username", profile.mUsername);
            intent.putExtra("password", profile.mPassword);
            mContext.startService(intent);
            // Returns after the first profile, so each call issues at most one charon start.
            return true;
        }
        return false;
    }

    @Override
    public void stopVpn() {
        // A start without a profile makes charon disconnect.
        mContext.startService(new Intent(mContext, CharonVpnService.class));
    }

    @Override
    public boolean isVpnRunning() {
        // CONNECTING and every other state besides DISABLED count as running.
        return VpnStateService.getCurrentState() != VpnStateService.State.DISABLED;
    }

    @Override
    public boolean isVpnConnected() {
        return VpnStateService.getCurrentState() == VpnStateService.State.CONNECTED;
    }

    @Override
    public boolean isVpnAvailable() {
        return getCertificate().exists() && !ProfileManager.getInstance(mContext).getProfiles().isEmpty();
    }

    @Override
    public void refreshProfileConfiguration() {
        //do nothing
    }

    @Override
    public void removeAllVpnProfiles() {
        // Deletes only the certificate; stored profiles stay, yet isVpnAvailable turns false
        // because the certificate is gone.
        getCertificate().delete();
    }

    @Override
    public void releaseResorces() {
        stopVpn();
        if (mStateService != null) {
            try {
                mStateService.unregisterListener(mStateListener);
                // Cleared only when unregistering succeeds.
                mStateService = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
    }

    /**
     * charon's log of the current connection.
     */
    @Override
    public String getLogs() {
        StringBuilder logs = new StringBuilder();
        // A missing or unreadable log file is caught below, and the method returns whatever lines
        // were read, possibly an empty string.
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(mContext.getFilesDir(), CharonVpnService.LOG_FILE)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                logs.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logs.toString();
    }

    private File getCertificate() {
        // The availability check and the removal both use this path, so they refer to the same
        // certificate file.
        return new File(mContext.getFilesDir(), Constants.CERTIFICATE_NAME);
    }
}
