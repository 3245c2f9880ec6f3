package com.calrator.androidclient.activities.intro;

import com.calrator.androidclient.util.AppSettings;

import unnamed.ActivityInjector;

public abstract class IntroActivityInjector implements ActivityInjector {
    /**
     * Writes the package-private field directly.
     */
    public static void setSessionManager(IntroActivity instance, AppSettings sessionManager) {
        instance.sessionManager = sessionManager;
    }
}
