/*
 * Stand-in for the older OpenVPN engine copy's management interface (no package registry serves it):
 * what OpenVPNService.getManagement() returns while a tunnel runs, with the no-argument stopVPN of
 * that older engine.
 */
package com.core.androidclient.openvpn.core;

public interface OpenVPNManagement {
    /** Stops the running tunnel; true if one was running. */
    boolean stopVPN();
}
