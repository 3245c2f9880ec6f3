/*
 * Calls an activity exposes to start the monitor service or a VPN connection.
 */
package com.calrator.androidclient.activities;

public interface IVpnPermissionActivity {
	void startMonitorService();

	void startVpnConnect();
}
