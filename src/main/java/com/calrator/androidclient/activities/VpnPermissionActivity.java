/*
 * Gets the user's system VPN consent before starting the monitor service or a VPN connection, and
 * runs either one directly when consent is already granted. A flag in VPNShieldConfig marks a
 * pending system dialog, so repeated calls, such as the one from every onResume, launch it only
 * once; onActivityResult clears the flag and finishes the requested action. Subclasses pass their
 * intent to checkVpnAccessExtra to trigger a connect when it is asked for.
 */
package com.calrator.androidclient.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.core.androidclient.fragments.AlertDialogFragment;
import com.core.androidclient.util.DialogUtils;
import com.calrator.androidclient.R;
import com.calrator.androidclient.util.Constants;
import com.calrator.androidclient.util.MonitorServiceHelper;
import com.calrator.androidclient.util.VPNShieldConfig;

public abstract class VpnPermissionActivity extends FragmentActivity implements IVpnPermissionActivity {

	public static final int REQUEST_CODE_SYSTEM_CONFIRM_MONITOR_SERVICE = 125;
	public static final int REQUEST_CODE_SYSTEM_CONFIRM_CONNECT_VPN = 126;
	private static final String LOG_TAG = VpnPermissionActivity.class.getSimpleName();

	private MonitorServiceHelper mMonitorServiceHelper = new MonitorServiceHelper();

	@SuppressWarnings("unused")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a fresh start clears the flag; a stale true left from an earlier run would
		// otherwise stop requestVpnPermissions from ever showing the system dialog.
		if (savedInstanceState == null) {
			VPNShieldConfig.getInstance(this).setVpnRequestActive(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SYSTEM_CONFIRM_MONITOR_SERVICE || requestCode == REQUEST_CODE_SYSTEM_CONFIRM_CONNECT_VPN) {
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == REQUEST_CODE_SYSTEM_CONFIRM_MONITOR_SERVICE) {
					mMonitorServiceHelper.startMonitorService(this);
				} else if (requestCode == REQUEST_CODE_SYSTEM_CONFIRM_CONNECT_VPN) {
					if (Constants.DEBUG) {
						Log.d(LOG_TAG, "openVpnService start");
					}

					sendConnectVpn();
				}
				// The flag is cleared after success, so requestVpnPermissions can launch the
				// system dialog again if consent is later lost.
				VPNShieldConfig.getInstance(this).setVpnRequestActive(false);
			} else {
				AlertDialogFragment dialogFragment = DialogUtils.showAlerDialogFragment(
						getFragmentManager()
						, getString(R.string.error)
						, getString(R.string.please_confirm_system_request)
				);
				// On refusal the flag stays set until the alert is dismissed, so no new system
				// dialog opens while the error is on screen.
				dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						VPNShieldConfig.getInstance(VpnPermissionActivity.this).setVpnRequestActive(false);
					}
				});
			}
		}
	}

	private void sendConnectVpn() {
		Intent startVPN = new Intent("com.calrator.androidclient.services.ACTION_MANUAL_CONNECT_VPN");
		sendBroadcast(startVPN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkMonitorService();
	}

	protected void checkVpnAccessExtra(Intent intent) {
		if (intent.getBooleanExtra("REQUEST_VPN_ACCESS", false)) {
			startVpnConnect();
		}
	}

	protected void checkMonitorService() {
		// Whenever the helper reports that it did not start the service automatically, the
		// permission path is tried instead.
		if (!mMonitorServiceHelper.autoStartMonitorService(this)) {
			startMonitorService();
		}
	}

	@Override
	public void startMonitorService() {
		if (!requestVpnPermissions(REQUEST_CODE_SYSTEM_CONFIRM_MONITOR_SERVICE)) {
			mMonitorServiceHelper.startMonitorService(this);
		}
	}

	@Override
	public void startVpnConnect() {
		if (!requestVpnPermissions(REQUEST_CODE_SYSTEM_CONFIRM_CONNECT_VPN)) {
			sendConnectVpn();
		}

	}

	private boolean requestVpnPermissions(int requestCode) {
		boolean result = false;
		// VpnService.prepare returns null when this app already holds VPN consent, and otherwise
		// returns the intent for the system confirmation dialog.
		Intent intent = VpnService.prepare(getApplicationContext());
		if (intent != null) {
			VPNShieldConfig vpnShieldConfig = VPNShieldConfig.getInstance(this);

			if (!vpnShieldConfig.isVpnRequsetActive()) {
				startActivityForResult(intent, requestCode);
				vpnShieldConfig.setVpnRequestActive(true);
			}
			// True means consent is missing, even when no dialog was launched because one is
			// already pending, so callers skip starting directly and wait for onActivityResult.
			result = true;
		}
		return result;
	}
}
