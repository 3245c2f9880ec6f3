/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.Connection (the OpenVPN engine, which no
 * package registry serves): one remote of a VpnProfile.
 */
package de.blinkt.openvpn.core;

import java.io.Serializable;

public class Connection implements Serializable, Cloneable {
    private static final long serialVersionUID = 92031902903829089L;

    /** Used when a connection does not set its own connect timeout. */
    public static final int CONNECTION_DEFAULT_TIMEOUT = 120;

    public String mServerName = "openvpn.example.com";
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    public boolean mEnabled = true;
    /** Seconds to wait for the server's reply; 0 or less means the default. */
    public int mConnectTimeout = 0;
    /** Options of a <connection> block that are not mapped to a field. */
    public String mCustomConfiguration = "";
    public boolean mUseCustomConfig = false;

    /** The connect timeout in seconds that the engine applies. */
    public int getTimeout() {
        return mConnectTimeout <= 0 ? CONNECTION_DEFAULT_TIMEOUT : mConnectTimeout;
    }

    @Override
    public Connection clone() {
        try {
            return (Connection) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
