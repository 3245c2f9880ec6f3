/*
 * Holds static setters that write the login preferences and the notification helper into
 * WelcomeActivity's package-private fields. The injection call in onCreate must run before
 * handleShowSignIn or cancelAll use them.
 */
package com.calrator.androidclient.activities.welcome;

import com.calrator.androidclient.util.AppSettings;

import unnamed.Injector;
import unnamed.NotificationHelper;

public abstract class WelcomeActivityInjector implements Injector {
    public static void setAuthListener(WelcomeActivity instance, AppSettings.LoginPrefs authListener) {
        instance.authListener = authListener;
    }

    public static void setNavigationHelper(WelcomeActivity instance, NotificationHelper navigationHelper) {
        instance.navigationHelper = navigationHelper;
    }
}
