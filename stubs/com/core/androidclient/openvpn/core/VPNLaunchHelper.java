/*
 * Stand-in for the older OpenVPN engine copy's com.core.androidclient.openvpn.core.VPNLaunchHelper
 * (no package registry serves it): the two-argument startOpenVpn of that engine. The profile's
 * mServerName / mServerPort / mUseUdp become its first connection, then the old engine's service is
 * started (the profile must be in the old engine's ProfileManager).
 */
package com.core.androidclient.openvpn.core;

import android.content.Context;

import com.core.androidclient.openvpn.VpnProfile;

public class VPNLaunchHelper {
    private VPNLaunchHelper() {
    }

    public static void startOpenVpn(VpnProfile startprofile, Context context) {
        startprofile.putServerIntoConnections();
        de.blinkt.openvpn.core.VPNLaunchHelper.startOpenVpn(startprofile, context, "old engine start", true);
    }
}
