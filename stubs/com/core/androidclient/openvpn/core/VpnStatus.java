/*
 * Stand-in for the older OpenVPN engine copy's com.core.androidclient.openvpn.core.VpnStatus (no
 * package registry serves it). Both engine stand-ins report through one hub, so this is the de.blinkt
 * VpnStatus under the old name: its listeners (StateListener, LogListener, ByteCountListener) and
 * static methods are inherited.
 */
package com.core.androidclient.openvpn.core;

public class VpnStatus extends de.blinkt.openvpn.core.VpnStatus {
    private VpnStatus() {
    }
}
