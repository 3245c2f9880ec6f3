/*
 * Static member-injection setters that write the login prefs, event bus and settings straight into
 * an OnBootReceiver's fields; each one overwrites its field without checks.
 */
package com.calrator.androidclient.util;

import unnamed.EventBus;
import unnamed.Injector;

public abstract class OnBootReceiverSetters implements Injector {

    public static void setLoginPrefs(OnBootReceiver instance,
                                     AppSettings.LoginPrefs profile) {
        instance.profile = profile;
    }

    public static void setCallbackHolder(OnBootReceiver instance,
                                         EventBus callbackHolder) {
        instance.eventBus = callbackHolder;
    }

    public static void setAppSettings(OnBootReceiver instance,
                                      AppSettings settings) {
        instance.settings = settings;
    }
}
