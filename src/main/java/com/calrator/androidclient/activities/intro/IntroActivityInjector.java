/*
 * Holds static setters that write an AppSettings into IntroActivity's package-private
 * sessionManager field, which is why that field isn't private.
 */
package com.calrator.androidclient.activities.intro;

import com.calrator.androidclient.util.AppSettings;

import unnamed.Injector;

public abstract class IntroActivityInjector implements Injector {
    public static void setSessionManager(IntroActivity instance, AppSettings sessionManager) {
        instance.sessionManager = sessionManager;
    }
}
