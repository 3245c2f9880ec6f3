/*
 * Stand-in for the older OpenVPN engine copy the core code imports as
 * com.core.androidclient.openvpn.VpnProfile (an ics-openvpn copy; no package registry serves it).
 * It is the de.blinkt stand-in's profile plus the single-server fields of that older shape
 * (mServerName, mServerPort, mUseUdp), which the old engine uses for the first connection.
 */
package com.core.androidclient.openvpn;

import com.core.androidclient.openvpn.core.OpenVPNService;

import de.blinkt.openvpn.core.Connection;

public class VpnProfile extends de.blinkt.openvpn.VpnProfile {
    private static final long serialVersionUID = 7085688938959334564L;

    public String mServerName = "openvpn.example.com";
    public String mServerPort = "1194";
    public boolean mUseUdp = true;

    public VpnProfile(String name) {
        super(name);
    }

    /** Copies the first connection into the single-server fields (after parsing). */
    public void takeServerFromConnections() {
        if (mConnections != null && mConnections.length > 0) {
            mServerName = mConnections[0].mServerName;
            mServerPort = mConnections[0].mServerPort;
            mUseUdp = mConnections[0].mUseUdp;
        }
    }

    /** Copies the single-server fields into the first connection (before a launch). */
    public void putServerIntoConnections() {
        if (mConnections == null || mConnections.length == 0) {
            mConnections = new Connection[]{new Connection()};
        }
        mConnections[0].mServerName = mServerName;
        mConnections[0].mServerPort = mServerPort;
        mConnections[0].mUseUdp = mUseUdp;
    }

    @Override
    protected Class<? extends de.blinkt.openvpn.core.OpenVPNService> getServiceClass() {
        return OpenVPNService.class;
    }
}
