/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.VPNLaunchHelper (the OpenVPN engine, which no
 * package registry serves): starts the engine's service for a profile. The profile must be known to
 * ProfileManager (saved or temporary), since the service finds it by UUID.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.VpnProfile;

public class VPNLaunchHelper {
    private VPNLaunchHelper() {
    }

    public static void startOpenVpn(VpnProfile startprofile, Context context, String startReason, boolean replaceRunningVpn) {
        Intent startVPN = startprofile.getStartServiceIntent(context, startReason, replaceRunningVpn);
        if (startVPN != null) {
            context.startService(startVPN);
        }
    }
}
