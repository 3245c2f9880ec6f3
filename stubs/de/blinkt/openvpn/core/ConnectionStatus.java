/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.ConnectionStatus (the OpenVPN engine, which no
 * package registry serves): the levels VpnStatus reports. LEVEL_REVOKE_VPN_PERMISSIONS is the
 * fork's addition that the project checks for.
 */
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_VPNPAUSED,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_NONETWORK,
    LEVEL_NOTCONNECTED,
    LEVEL_START,
    LEVEL_AUTH_FAILED,
    LEVEL_WAITING_FOR_USER_INPUT,
    LEVEL_REVOKE_VPN_PERMISSIONS,
    UNKNOWN_LEVEL
}
