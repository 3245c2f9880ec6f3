/*
 * Stand-in for the older OpenVPN engine copy's com.core.androidclient.openvpn.core.OpenVPNService (no
 * package registry serves it): the de.blinkt stand-in service (same device stand-in behaviour,
 * reporting through the shared VpnStatus), finding profiles in the old engine's ProfileManager, with
 * that engine's static members: getManagement() (non-null while a tunnel runs) and isConnected.
 */
package com.core.androidclient.openvpn.core;

import android.content.Intent;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConnectionStatus;

public class OpenVPNService extends de.blinkt.openvpn.core.OpenVPNService {
    /** True while the tunnel is connected. */
    public static volatile boolean isConnected = false;

    private static volatile OpenVPNManagement management;

    private final OpenVPNManagement ownManagement = () -> stopVPN(false);

    /** The running tunnel's management, or null when none runs. */
    public static OpenVPNManagement getManagement() {
        return management;
    }

    @Override
    protected VpnProfile loadProfile(Intent intent) {
        return ProfileManager.get(this, intent.getStringExtra(VpnProfile.EXTRA_PROFILEUUID));
    }

    @Override
    protected void onTunnelStateChanged(ConnectionStatus level, boolean alive) {
        isConnected = alive && level == ConnectionStatus.LEVEL_CONNECTED;
        if (alive) {
            management = ownManagement;
        } else if (management == ownManagement) {
            management = null;
        }
    }

}
