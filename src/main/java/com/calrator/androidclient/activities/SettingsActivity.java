/*
 * Settings screen hosting a framework PreferenceFragment. The fragment binds its checkboxes and
 * enables the connection toggles only with a valid subscription. It ties the master protection
 * toggle to the kill switch, auto-connect and leak protection toggles. A shared-preference
 * listener, active only between onResume and onPause, saves network types and a protocol flag
 * through the app's ServerListener. On Android 13 and later, notification changes go through the
 * activity's permission launcher or a dialog leading to app settings.
 */
package com.calrator.androidclient.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.util.AppSettings;

import java.util.Set;

import androidx.activity.result.ActivityResultLauncher;
import unnamed.AppSettingsIntents;
import unnamed.CoreApplication;
import unnamed.DialogUtils;
import unnamed.Ids;
import unnamed.Layouts;
import unnamed.Logger2;
import unnamed.NotificationHelper;
import unnamed.PermissionHelper;
import unnamed.PreferenceResources;
import androidx.activity.result.contract.ActivityResultContracts;
import unnamed.ServerListener;
import unnamed.PreferencesHelper;
import unnamed.State;
import unnamed.Strings;
import unnamed.VpnPrefs;

public class SettingsActivity extends ToolbarActivity {

    /**
     * As a field initializer, this registers during construction, before the activity starts,
     * which registerForActivityResult requires. Each result goes to
     * onNotificationPermissionResult.
     */
    public final ActivityResultLauncher<String> notificationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            this::onNotificationPermissionResult);

    public static void startSettings(final Context context) {
        final Intent intent = new Intent(context, SettingsActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activitySettings);

        // After a restore the fragment manager recreates the fragment, so it is added only once.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(Ids.settingsFragmentContainer, new SettingsFragment())
                    .commit();
        }

        setupToolbar(Ids.settingsToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onNotificationPermissionResult(final Boolean granted) {
        // instanceof is false for a null lookup, so a missing fragment is ignored.
        final Fragment fragment = getFragmentManager().findFragmentById(Ids.settingsFragmentContainer);
        if (fragment instanceof SettingsFragment) {
            final SettingsFragment settingsFragment = (SettingsFragment) fragment;
            // Only a grant refreshes the checkbox; a denial leaves it as it is.
            if (settingsFragment.notificationPreference != null && granted) {
                settingsFragment.refreshNotificationPreference();
            }
        }
    }

    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

        private CheckBoxPreference autoConnectPreference;
        private CheckBoxPreference killSwitchPreference;
        private CheckBoxPreference leakProtectionPreference;
        private CheckBoxPreference protectionPreference;

        private CheckBoxPreference splitTunnelPreference;
        private CheckBoxPreference ipv6Preference;
        private CheckBoxPreference analyticsPreference;
        private CheckBoxPreference notificationPreference;

        /**
         * Injected in onCreate. onSharedPreferenceChanged refreshes it before pushing settings.
         */
        PreferencesHelper settingsStore;

        /**
         * Injected settings source, read for the network types and for the flag saved on an IPv6
         * change.
         */
        AppSettings  vpnStatus;

        private void updatePreferenceEnablement() {
            // The subscription gates the IPv6, kill switch, auto-connect, leak protection and
            // protection toggles. Analytics, split tunnel and notifications are never disabled by
            // it.
            final boolean subscriptionValid = VpnPrefs.isSubscriptionValid(getActivity());
            setConnectionTogglesEnabled(subscriptionValid);
        }

        private ServerListener getVpnController() {
            // May return null; every caller checks before use.
            return ((CoreApplication) getActivity().getApplicationContext()).getVpnComponent().getServerListener();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Runs after onCreate has bound the preferences, so the fields are set.
            updatePreferenceEnablement();

            // If protection is already on, the three sub-toggles are locked checked and disabled,
            // overriding the enablement just applied.
            if (protectionPreference.isChecked())
                setTogglesChecked(true);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            ((BaseApplication) getActivity().getApplicationContext()).getSettings().inject(this);
            // The XML must be loaded before findPreference can return the checkboxes.
            addPreferencesFromResource(PreferenceResources.settingsPreferences);

            bindPreferences();
        }

        @SuppressWarnings("deprecation")
        private void bindPreferences() {
            autoConnectPreference = (CheckBoxPreference) findPreference(getString(Strings.prefKeyAutoConnect));
            killSwitchPreference = (CheckBoxPreference) findPreference(getString(Strings.prefKeyKillSwitch));
            leakProtectionPreference = (CheckBoxPreference) findPreference(getString(Strings.prefKeyLeakProtection));
            protectionPreference = (CheckBoxPreference) findPreference(getString(Strings.prefKeyProtection));

            analyticsPreference = (CheckBoxPreference) findPreference(getString(Strings.prefKeyAnalytics));
            ipv6Preference = (CheckBoxPreference) findPreference(getString(Strings.prefKeyIpv6));
            splitTunnelPreference = (CheckBoxPreference) findPreference(getString(Strings.prefKeySplitTunnel));
            notificationPreference = (CheckBoxPreference) findPreference(getString(Strings.prefKeyNotifications));

            // Only these two checkboxes get change callbacks; the others are handled through the
            // shared-preference listener.
            notificationPreference.setOnPreferenceChangeListener(this);
            protectionPreference.setOnPreferenceChangeListener(this);
        }

        private boolean isProtectionKey(final String key) {
            // The three keys grouped under the protection toggle.
            return key.equals(getString(Strings.prefKeyKillSwitch)) || key.equals(getString(Strings.prefKeyAutoConnect)) || key.equals(getString(Strings.prefKeyLeakProtection));
        }

        private boolean canAutoEnableProtection(final AppSettings resolvedStatus) {
            // True only when protection is unchecked and all three vpnStatus checks pass.
            return !protectionPreference.isChecked() && resolvedStatus.isMobileEnabled()
                    && resolvedStatus.isWifiSecureEnabled() && resolvedStatus.isWifiInsecureEnabled();
        }

        private void pushVpnSettings() {
            // Reads the network types from vpnStatus and saves them through the controller.
            final Set<State> networkTypes = vpnStatus.getNetworkTypes();
            persistSelection(networkTypes);
        }

        private void refreshNotificationPreference() {
            // Also called from dialog and permission callbacks, so it guards against an unbound
            // preference.
            if (notificationPreference == null) {
                return;
            }
            // Below Android 13 the checkbox stays disabled. On 13 and later it mirrors the
            // permission: granted gives checked and disabled, denied gives unchecked and tappable.
            notificationPreference.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                final Activity host = getActivity();
                final boolean enabled = NotificationHelper.canPostNotifications(host);
                notificationPreference.setChecked(enabled);
                notificationPreference.setEnabled(!enabled);
            }
        }

        /**
         * The five toggles gated by the subscription check in updatePreferenceEnablement.
         */
        private void setConnectionTogglesEnabled(final boolean enable) {
            ipv6Preference.setEnabled(enable);
            killSwitchPreference.setEnabled(enable);
            autoConnectPreference.setEnabled(enable);
            leakProtectionPreference.setEnabled(enable);
            protectionPreference.setEnabled(enable);
        }

        @Override
        public boolean onPreferenceChange(final Preference preference, final Object newValue) {
            if (preference == protectionPreference) {
                // Any change to protection first stores true for all three sub-keys, whatever
                // newValue is. setTogglesChecked then sets the three checkboxes and the master to
                // newValue.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putBoolean(getString(Strings.prefKeyKillSwitch), true)
                        .putBoolean(getString(Strings.prefKeyAutoConnect), true)
                        .putBoolean(getString(Strings.prefKeyLeakProtection), true)
                        .apply();
                setTogglesChecked((Boolean) newValue);
                // Pushes the network types after the toggles are updated.
                pushVpnSettings();
            } else if (preference == notificationPreference) {
                // Older versions have no runtime notification permission, so the change is
                // accepted unchanged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    return true;
                }
                // Stores false at first; refreshNotificationPreference later sets the checkbox
                // from the real permission state.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putBoolean(getString(Strings.prefKeyNotifications), false)
                        .apply();
                // If a rationale is due, a dialog leads to app settings; otherwise the activity's
                // launcher requests the permission directly.
                if (PermissionHelper.shouldShowRationale(getActivity(), Manifest.permission.POST_NOTIFICATIONS)) {
                    showNotificationSettingsDialog();
                } else {
                    Activity activity = getActivity();
                    if (activity instanceof SettingsActivity) {
                        ((SettingsActivity) activity).notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                    }
                }
            }

            // Returning true lets the preference keep the new value in every branch.
            return true;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Re-reads the permission on resume to catch changes made in system settings while
            // this screen was away.
            refreshNotificationPreference();
            // Changes made while paused are not observed, because the listener is removed in
            // onPause.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        private void showNotificationSettingsDialog() {
            DialogUtils.createAlertBuilder(getActivity(), Strings.notificationDialogTitle, Strings.notificationDialogMessage, Strings.notificationDialogPositiveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // If opening the intent fails, the error is logged and the checkbox is
                        // resynced with the actual permission.
                        final Intent intent = AppSettingsIntents.forPackage(getActivity().getPackageName());
                        startActivity(intent);
                    } catch (Exception exc) {
                        Logger2.error(getClass(), "Can`t open app settings", exc);
                        refreshNotificationPreference();
                    }
                }
            }, Strings.notificationDialogNegativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling the dialog resyncs the checkbox too.
                    refreshNotificationPreference();
                }
            }).create().show();
        }

        /**
         * Each sub-toggle is disabled exactly when checked. Passing true locks all three on;
         * passing false unchecks them and makes them editable.
         */
        private void setTogglesChecked(final boolean checked) {
            killSwitchPreference.setChecked(checked);
            killSwitchPreference.setEnabled(!checked);
            leakProtectionPreference.setChecked(checked);
            leakProtectionPreference.setEnabled(!checked);
            autoConnectPreference.setChecked(checked);
            autoConnectPreference.setEnabled(!checked);

            // The master is set last so it matches the sub-toggles.
            protectionPreference.setChecked(checked);
        }

        private void persistSelection(final Set<State> networkTypes) {
            final ServerListener controller = getVpnController();
            // Nothing is saved when the VPN component provides no controller.
            if (controller != null)
                controller.getSelectionStore().save(networkTypes);
        }

        @Override
        public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
            // A sub-toggle change refreshes settingsStore and pushes the network types. When
            // canAutoEnableProtection then holds, protection is stored and checked, and the three
            // sub-toggles are locked.
            if (isProtectionKey(key)) {
                settingsStore.refresh();
                pushVpnSettings();

                if (canAutoEnableProtection(vpnStatus)) {
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putBoolean(getString(Strings.prefKeyProtection), true)
                            .apply();
                    setTogglesChecked(true);
                    protectionPreference.setChecked(true);
                }
            }

            // An IPv6 change saves vpnStatus.isAutoReconnectEnabled() to the controller's protocol
            // store, if a controller exists.
            if (key.equals(getString(Strings.prefKeyIpv6))) {
                final ServerListener controller = getVpnController();
                if (controller != null)
                    controller.getProtocolStore().save(vpnStatus.isAutoReconnectEnabled());
            }
            
            // Also fires for the false written in onPreferenceChange, bringing the checkbox back
            // in line with the permission.
            if (key.equals(getString(Strings.prefKeyNotifications))) {
                refreshNotificationPreference();
            }
        }

    }
}
