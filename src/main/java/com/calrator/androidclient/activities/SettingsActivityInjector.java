/*
 * Static setters for SettingsActivity.SettingsFragment: injectSettingsRepository assigns a
 * PreferencesHelper to settingsStore, and injectPreferences assigns an AppSettings to the field
 * named vpnStatus. Each only stores the reference.
 */
package com.calrator.androidclient.activities;

import com.calrator.androidclient.util.AppSettings;

import unnamed.Injector;
import unnamed.PreferencesHelper;

public abstract class SettingsActivityInjector implements Injector {
  public static void injectSettingsRepository(SettingsActivity.SettingsFragment instance,
      PreferencesHelper settingsStore) {
    instance.settingsStore = settingsStore;
  }

  public static void injectPreferences(SettingsActivity.SettingsFragment instance,
      AppSettings vpnStatus) {
    instance.vpnStatus = vpnStatus;
  }
}
