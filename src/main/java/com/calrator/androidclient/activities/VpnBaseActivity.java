/*
 * Base activity that obtains VPN permission from the system and then connects or starts the VPN.
 * Request code 125 connects through preferencesHelper, and 126 starts through the status
 * controller or the server list service. A pending flag in appSettings stops a second permission
 * screen from opening; it is cleared on a granted result, when the denied dialog is dismissed, and
 * on a fresh create. On start and resume it refreshes remote settings, connects if the subclass
 * asks, and stores and refetches VPN profiles when they are missing, empty or hardcoded. Intents
 * from notifications can close system dialogs and trigger a VPN start.
 */
package com.calrator.androidclient.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;

import com.calrator.androidclient.firebase.FirebaseRemoteConfigHelper;
import com.calrator.androidclient.firebase.FirebaseVpnServerProvider;
import com.calrator.androidclient.services.VpnServersListManagerService;
import com.calrator.androidclient.util.AppSettings;

import unnamed.Logger2;
import unnamed.Originator;
import unnamed.RequestType;
import unnamed.Request;
import unnamed.StateAction;
import unnamed.ServerListener;
import unnamed.Strings;
import unnamed.VpnEvent;
import unnamed.VpnPrefs;
import unnamed.VpnProfileSaver;
import unnamed.BuildFlags;
import unnamed.DefaultCountry;
import unnamed.DialogUtils;

public abstract class VpnBaseActivity extends SwipeRefreshActivity {

    /**
     * Returns true when a permission screen is needed, whether it opens now or is already open.
     * Returns false when VpnService.prepare reports permission already granted or throws.
     */
    private boolean requestVpnPermission(int requestCode) {

        Intent intent = null;
        try {
            intent = VpnService.prepare(getApplicationContext());
        } catch (Exception exc) {
            String errMsg = exc.getMessage();
            Logger2.errorWithCause(getClass(), "Failed to prepare vpn service: " + errMsg, exc);
            ServerListener statusReport = getDependencies();
            if (statusReport != null) {
                // A failing prepare is reported to the status holder as a TUN setup failure;
                // intent stays null, so the method returns false.
                StateAction.FailAction failAction = new StateAction.FailAction(VpnEvent.TUN_SETUP_ERROR);
                statusReport.getStatus().onAction(failAction, null);
            }
        }

        if (intent != null) {
            if (appSettings.isVpnRequestActive()) {
                // a permission request is already pending
                return true;
            }
            startActivityForResult(intent, requestCode);
            // The flag is set after launching, so repeated calls before the result return true
            // without opening a second screen.
            appSettings.setVpnRequestActive(true);
            return true;
        }
        return false;
    }


    private void startVpnService() {
        // With a status holder, the connect goes through its controller as a user request. Without
        // one, it falls back to starting the server list service and fetching profiles, but only
        // with a valid subscription.
        ServerListener statusReport = getDependencies();
        if (statusReport != null) {
            Request request = new Request(RequestType.CONNECT, new Originator.User());
            statusReport.getController().submit(request);
        } else if (VpnPrefs.isSubscriptionValid(this)) {
            VpnServersListManagerService.start(this);
            purchaseState.fetchVpnProfiles(true);
        }
    }

    private void handleLaunchIntent(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("started_from_notification")) {
                // Closing system dialogs is sent only up to API level 30, since newer Android
                // versions restrict apps from sending this broadcast.
                if (Build.VERSION.SDK_INT <= 30) {
                    sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                }
            }
            // A notification can ask for the permission flow, which takes the same path as
            // requestVpnStart.
            boolean vpnPermissionsRequested = intent.getBooleanExtra("show_vpn_permission_from_notification", false);
            if (vpnPermissionsRequested) {
                requestVpnStart();
            }
        }
    }

    /**
     * Acts only when the subclass wants a connection and a default country is chosen. If
     * permission is already granted it connects at once; otherwise the connect waits for request
     * code 125 in onActivityResult.
     */
    public void connectVpn() {

        if (shouldConnectVpn()) {
            if (DefaultCountry.isSelected()) {
                boolean permission = requestVpnPermission(125);
                if (!permission) {
                    preferencesHelper.connect();
                    return;
                }
            }
        }
    }

    /**
     * Works like connectVpn without the shouldConnectVpn check. Granted permission leads to
     * startVpnService, either at once or later through request code 126.
     */
    public void requestVpnStart() {

        if (DefaultCountry.isSelected()) {
            boolean permission = requestVpnPermission(126);
            if (!permission) {
                startVpnService();
            }
        }
    }

    /**
     * @param requestCode the integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  the integer result code returned by the child activity
     *                    through its setResult().
     * @param data        an Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two permission request codes are handled; other codes just go to super.
        switch (requestCode) {
            case 125:
            case 126:
                if (resultCode == Activity.RESULT_OK) {
                    switch (requestCode) {
                        case 125:
                            // On a grant, the action that was waiting for permission runs, and the
                            // pending flag is cleared so later requests can open the screen again.
                            preferencesHelper.connect();
                            appSettings.setVpnRequestActive(false);
                            break;
                        case 126:
                            if (BuildFlags.DEBUG) {
                                Logger2.debug(getClass(), "openVpnService start");
                            }
                            startVpnService();
                            appSettings.setVpnRequestActive(false);
                            break;
                    }
                } else {
                    // On a denial, the pending flag stays set until the info dialog is dismissed,
                    // so no new permission screen opens while the dialog is shown.
                    DialogUtils.showInfoDialog(getSupportFragmentManager(),
                            getString(Strings.vpnPermissionDeniedTitle),
                            getString(Strings.vpnPermissionDeniedMessage))
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override public void onDismiss(DialogInterface dialog) {
                                    appSettings.setVpnRequestActive(false);
                                }
                            });
                }
                break;
        }
    }

    protected abstract boolean shouldConnectVpn();

    /**
     * Refreshes the VPN server config, the API host names and the remote config, e.g. after a
     * restored purchase has changed the subscription.
     */
    public static void updateSettings() {
        FirebaseVpnServerProvider.INSTANCE.updateVpnServerConfig();
        FirebaseVpnServerProvider.INSTANCE.updateApiHostnames();
        FirebaseRemoteConfigHelper.INSTANCE.updateConfig();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh create clears a pending flag left by an earlier instance. On recreation it is
        // kept, because the permission result may still arrive.
        if (savedInstanceState == null) {
            appSettings.setVpnRequestActive(false);
        }
        handleLaunchIntent(getIntent());
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to a running instance gets the same notification handling as the
        // launch intent.
        handleLaunchIntent(intent);
    }

    @Override protected void onResume() {
        super.onResume();
        // The connection is checked on every resume when the subclass asks for it;
        // ensureVpnConnected also handles a missing country.
        if (shouldConnectVpn()) {
            ensureVpnConnected();
        }
        if (VpnPrefs.isSubscriptionValid(this)) {
            refreshVpnProfiles();
        }
    }

    @Override protected void onStart() {
        super.onStart();
        // The server config is refreshed only with a valid subscription, while host names and
        // remote config are refreshed on every start.
        if (VpnPrefs.isSubscriptionValid(this)) {
            FirebaseVpnServerProvider.INSTANCE.updateVpnServerConfig();
        }
        FirebaseVpnServerProvider.INSTANCE.updateApiHostnames();
        FirebaseRemoteConfigHelper.INSTANCE.updateConfig();
    }

    @Override protected boolean isSwipeEnabled() {
        return true;
    }

    protected void ensureVpnConnected() {
        if (DefaultCountry.isSelected()) {
            // With a country chosen and no connection, it goes through connectVpn; without a
            // country, preferencesHelper handles that case.
            if (!preferencesHelper.isConnected()) {
                connectVpn();
            }
        } else {
            preferencesHelper.handleCountryNotSelected(this);
        }
    }

    protected void refreshVpnProfiles() {
        boolean fetchRequired = false;
        // Missing or empty stored profiles are replaced with the defaults first, so profiles exist
        // before the fetch below.
        if (!VpnProfileSaver.INSTANCE.hasVpnProfiles(this) || VpnProfileSaver.INSTANCE.isVpnStoreEmpty(this)) {
            fetchRequired = true;
            VpnProfileSaver.INSTANCE.saveDefaultProfiles(this);
            Logger2.warn(getClass(), "VPN profiles are invalid, fetching new values from api...");
        } else {
            // Profiles that exist but are hardcoded also need a fetch.
            fetchRequired = AppSettings.isHardcodedVpnProfile(this);
            if (fetchRequired) {
                Logger2.warn(getClass(), "VPN profiles are hardcoded now, fetching new values from api...");
            }
        }
        if (fetchRequired) {
            // Passes false here, while startVpnService passes true to the same call.
            purchaseState.fetchVpnProfiles(false);
        }
    }

}
