/*
 * Stand-in for the older OpenVPN engine copy's com.core.androidclient.openvpn.core.ConfigParser (no
 * package registry serves it): the de.blinkt stand-in parser, making the old engine's VpnProfile
 * with the first remote also in mServerName / mServerPort / mUseUdp.
 */
package com.core.androidclient.openvpn.core;

import com.core.androidclient.openvpn.VpnProfile;

import java.io.IOException;

public class ConfigParser extends de.blinkt.openvpn.core.ConfigParser {
    @Override
    public VpnProfile convertProfile() throws ConfigParseError, IOException {
        VpnProfile profile = (VpnProfile) super.convertProfile();
        profile.takeServerFromConnections();
        return profile;
    }

    @Override
    protected de.blinkt.openvpn.VpnProfile newProfile(String name) {
        return new VpnProfile(name);
    }
}
