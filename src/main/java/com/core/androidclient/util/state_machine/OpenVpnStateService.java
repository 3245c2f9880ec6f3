/*
 * Drives OpenVPN tunnels for the state machine. Profiles are copied from ProfileManager into a
 * local list at construction and reloaded only when that list is empty. startVpn picks a profile
 * by index, stamps it with the chosen server address, and launches it on a background thread once
 * system VPN consent exists. Stopping goes through the OpenVPN management interface when one
 * exists, then stops the Android service.
 */
package com.core.androidclient.util.state_machine;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.core.androidclient.MyApplication;
import com.core.androidclient.openvpn.VpnProfile;
import com.core.androidclient.openvpn.core.OpenVPNService;
import com.core.androidclient.openvpn.core.ProfileManager;
import com.core.androidclient.openvpn.core.VPNLaunchHelper;
import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.VpnServerInfo;
import com.core.androidclient.util.info.InfoUtil;

import java.util.ArrayList;

public class OpenVpnStateService implements IVpnService {
    private final static String LOG_TAG = OpenVpnStateService.class.getSimpleName();
    /**
     * Local cache of OpenVPN profiles, indexed by the profileNumber passed to startVpn.
     */
    private ArrayList<VpnProfile> mProfiles = new ArrayList<VpnProfile>();
    private final IStateMachine mStateMachine;
    private Context mContext;

    public OpenVpnStateService(Context context) {
        this(context, null);
    }

    /**
     * With no state machine given, one is fetched from the application's component loader;
     * StateMachine passes itself.
     */
    public OpenVpnStateService(Context context, IStateMachine stateMachine) {
        if (stateMachine == null)
            mStateMachine = MyApplication.getComponentLoader(context).getStateMachine();
        else 
            mStateMachine = stateMachine;
        // Must run in the constructor, because it sets mContext, which every other method uses.
        createVpnService(context);
    }

    private void createVpnService(Context context) {
        mContext = context;
        ProfileManager pm = ProfileManager.getInstance(context);
        mProfiles.addAll(pm.getProfiles());
    }

    @Override public IStateMachine.VpnProtocol getVpnProtocol() {
        return IStateMachine.VpnProtocol.OPEN_VPN;
    }

    @Override
    public boolean startVpn(VpnServerInfo serverAddress, int profileNumber) {
        if (mProfiles == null || mProfiles.isEmpty()) {
            reloadProfiles();
        }
        // profileNumber must be a valid index. If the list is still empty after reloading, get
        // throws IndexOutOfBoundsException.
        VpnProfile mProfile = mProfiles.get(profileNumber);
        // Mutates the cached profile object itself, so the server address persists on it for later
        // launches.
        mProfile.mServerName = serverAddress.address;
        // prepare returns an Intent when the user has not yet granted VPN consent and null when
        // consent already exists.
        Intent systemConfig = VpnService.prepare(mContext.getApplicationContext());
        boolean result = false;
        if (systemConfig != null) {
            // Without consent nothing is launched and false is returned; the caller must obtain
            // permission first.
            result = false;
            //need to request minimal permissions
        } else {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            (new startOpenVpnThread(mProfile)).start();
            result = true;
        }
        return result;
    }

    /**
     * Carries the chosen profile into the background thread and uses the outer instance's mContext
     * for the launch.
     */
    private class startOpenVpnThread extends Thread {
        private VpnProfile mSelectedProfile;
        private startOpenVpnThread (VpnProfile mProfile){
            this.mSelectedProfile = mProfile;
        }

        @Override
        public void run(){
              VPNLaunchHelper.startOpenVpn(this.mSelectedProfile, mContext);
        }
    }

    private void reloadProfiles() {
        mProfiles.clear();
        mProfiles.addAll(ProfileManager.getInstance(mContext).getProfiles());
    }

    @Override
    public void stopVpn() {
        if (OpenVPNService.getManagement() != null) {
            // The management interface may be null when no OpenVPN process is active, so it is
            // stopped only if present; the service stop below runs either way.
            OpenVPNService.getManagement().stopVPN();
        }
        Intent stopVpnService = new Intent(mContext, OpenVPNService.class);
        mContext.stopService(stopVpnService);
    }

    @Override
    public boolean isVpnRunning() {
        return InfoUtil.isVpnServiceRunning(mContext);
    }

    @Override
    public boolean isVpnConnected() {
         // Reads a static flag on OpenVPNService rather than state kept by this instance.
         return OpenVPNService.isConnected;
    }

    @Override
    public boolean isVpnAvailable() {
        // Checks only the cached list and does not reload it, so it is false after
        // removeAllVpnProfiles until profiles are reloaded.
        return mProfiles.size() > 0;
    }

    @Override public void refreshProfileConfiguration() {
        //do nothing
    }

    @Override
    public void removeAllVpnProfiles() {
        // Deletes the stored profiles and clears the cache so the two stay consistent.
        ProfileManager.getInstance(mContext).removeAllProfiles(mContext);
        mProfiles.clear();
    }

    @Override
    public void releaseResorces() {
        // Releasing resources here means only stopping the tunnel and its service.
        stopVpn();
    }

    @Override
    public String getLogs() {
        return ConfigHelper.readCurrentLogLines(mContext);
    }
}
