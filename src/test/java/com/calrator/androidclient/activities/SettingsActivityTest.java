/*
 * Checks SettingsActivity's preference screen, reached from the main screen's menu through the
 * MainScreen helper, which opens ConnectionActivity and follows started activities. Rows are
 * tapped through the settings fragment's ListView, as a user would. Results are read in three
 * places: the CheckBoxPreference state, the default SharedPreferences, and the objects that read
 * the settings, namely AppSettings, VPNShieldConfig and the VPN component's server listener. A
 * subscription comes from ApiStandIn granting one and the main screen fetching the profile again
 * on resume.
 */
package com.calrator.androidclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.services.WifiMonitorService;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.util.VPNShieldConfig;
import com.calrator.apistandin.ApiStandIn;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import unnamed.Ids;
import unnamed.State;
import unnamed.Strings;
import unnamed.VpnPrefs;

/** Settings, opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private static ApiStandIn server;
    /**
     * Cast to BaseApplication for getAppComponent and getVpnComponent.
     */
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Obtained once for the whole class from MainScreen.
        server = MainScreen.server();
    }

    @Test
    public void togglesSaveAndUnlockOnlyWithSubscription() {
        ActivityController<ConnectionActivity> main = MainScreen.open();
        shadowOf(main.get()).clickMenuItem(Ids.SETTINGS_ITEM);
        // The menu click queues a started activity, and MainScreen.next opens it.
        SettingsActivity settings = MainScreen.next(SettingsActivity.class).get();

        // No subscription: the protection toggles stay locked, the others work.
        click(settings, Strings.prefKeyProtection);
        // Without a subscription the tap leaves protection unchecked, and the IPv6 row is
        // disabled.
        assertFalse(pref(settings, Strings.prefKeyProtection).isChecked());
        assertFalse(pref(settings, Strings.prefKeyIpv6).isEnabled());
        click(settings, Strings.prefKeySplitTunnel);
        // Reading with a default of false means a missing key would fail the check, so the tap
        // must have written true.
        assertTrue(prefs().getBoolean(settings.getString(Strings.prefKeySplitTunnel), false));
        // Finished so that the next menu click opens a fresh settings screen that sees the
        // subscription.
        settings.finish();

        // The stand-in grants a subscription; the main screen fetches the profile on resume.
        ApiStandIn.grantSubscription(app.getAppComponent().session().getUserId(), System.currentTimeMillis() + 86_400_000L);
        main.pause().resume();
        // The profile fetch runs asynchronously, so the test polls until VpnPrefs reports a valid
        // subscription.
        MainScreen.waitFor(() -> VpnPrefs.isSubscriptionValid(app));
        shadowOf(main.get()).clickMenuItem(Ids.SETTINGS_ITEM);
        settings = MainScreen.next(SettingsActivity.class).get();
        // Clearing the queued service starts means the next started service below can only come
        // from the protection change.
        shadowOf(app).clearStartedServices();

        click(settings, Strings.prefKeyProtection);
        for (int key : new int[]{Strings.prefKeyKillSwitch, Strings.prefKeyAutoConnect, Strings.prefKeyLeakProtection}) {
            // Protection on checks, locks and saves each of kill switch, auto-connect and leak
            // protection.
            assertTrue(pref(settings, key).isChecked());
            assertFalse(pref(settings, key).isEnabled());
            assertTrue(prefs().getBoolean(settings.getString(key), false));
        }
        // A protection change refreshes the network monitor (insecure Wi-Fi is protected by default).
        Intent monitor = shadowOf(app).getNextStartedService();
        assertEquals(WifiMonitorService.class.getName(), monitor.getComponent().getClassName());

        click(settings, Strings.prefKeyProtection);
        assertFalse(pref(settings, Strings.prefKeyKillSwitch).isChecked());
        assertTrue(pref(settings, Strings.prefKeyKillSwitch).isEnabled());
        // The default of true here means the check passes only if false was actually written.
        assertFalse(prefs().getBoolean(settings.getString(Strings.prefKeyKillSwitch), true));
        // no network type is protected now: the monitor stops
        AppSettings appSettings = app.getAppComponent().getAppContext();
        assertTrue(appSettings.getNetworkTypes().isEmpty());
        assertEquals(WifiMonitorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // a row's setting is what AppSettings, VPNShieldConfig and the VPN logic read
        click(settings, Strings.prefKeyKillSwitch);
        // Kill switch alone leaves MOBILE as the only protected network type. VPNShieldConfig and
        // the server listener agree: MOBILE is protected and insecure Wi-Fi is not.
        assertEquals(Collections.singleton(State.MOBILE), appSettings.getNetworkTypes());
        assertTrue(VPNShieldConfig.getInstance(app).isEncryptMobile());
        assertTrue(app.getVpnComponent().getServerListener().isProtected(State.MOBILE));
        assertFalse(app.getVpnComponent().getServerListener().isProtected(State.WIFI_INSECURE));

        // Tapping the row under prefKeyIpv6 turns auto-reconnect off in both AppSettings and
        // VPNShieldConfig.
        click(settings, Strings.prefKeyIpv6);
        assertFalse(appSettings.isAutoReconnectEnabled());
        assertFalse(VPNShieldConfig.getInstance(app).isAutoReconnect());
    }

    @Test
    public void notificationsAskForPermissionOrExplainFirst() {
        ActivityController<ConnectionActivity> main = MainScreen.open();
        shadowOf(main.get()).clickMenuItem(Ids.SETTINGS_ITEM);
        SettingsActivity settings = MainScreen.next(SettingsActivity.class).get();
        CheckBoxPreference notifications = pref(settings, Strings.prefKeyNotifications);
        assertTrue(notifications.isEnabled());
        // Before any grant, the box is enabled and unchecked.
        assertFalse(notifications.isChecked());

        // A rationale is due: a dialog leads to the app's system settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        click(settings, Strings.prefKeyNotifications);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        // The positive button starts the application details settings screen for this package,
        // built from the "package:" URI checked below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent details = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());

        // Otherwise the system prompt; a grant checks and locks the box.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, false);
        click(settings, Strings.prefKeyNotifications);
        // The permission prompt is recorded, not shown. The test answers it by calling
        // onRequestPermissionsResult with the same request code and permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // Granted first so that the real permission state agrees with the GRANTED result passed
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(notifications.isChecked());
        assertFalse(notifications.isEnabled());
    }

    private SharedPreferences prefs() {
        // The default SharedPreferences, the store the checks above read setting keys from.
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static SettingsActivity.SettingsFragment fragment(SettingsActivity settings) {
        // The platform fragment manager, getFragmentManager, not the support one, since the
        // settings fragment is found there.
        return (SettingsActivity.SettingsFragment) settings.getFragmentManager().findFragmentById(Ids.settingsFragmentContainer);
    }

    @SuppressWarnings("deprecation")
    private static CheckBoxPreference pref(SettingsActivity settings, int key) {
        // The key is a string resource id, resolved before findPreference looks it up.
        return (CheckBoxPreference) fragment(settings).findPreference(settings.getString(key));
    }

    /** A tap on the preference's row in the list, as the user makes it. */
    private static void click(SettingsActivity settings, int key) {
        CheckBoxPreference preference = pref(settings, key);
        ListView list = fragment(settings).getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity with the preference object. The main looper is idled
            // after the click so its effects have run. A preference with no row fails with an
            // AssertionError.
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row for " + preference.getKey());
    }
}
