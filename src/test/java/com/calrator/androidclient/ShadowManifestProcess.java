package com.calrator.androidclient;

import android.app.Application;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityThread;

/**
 * The host's part: Robolectric names the process after the package, while Android names it from the
 * manifest's {@code android:process}. This gives the application's process the manifest's name, so that
 * {@code BaseApplication} sees the main process "com.calrator" as on a device.
 */
@Implements(className = "android.app.ActivityThread", isInAndroidSdk = false)
public class ShadowManifestProcess extends ShadowActivityThread {
    @Implementation
    protected static String currentProcessName() {
        Application application = currentApplication();
        return application == null ? null : application.getApplicationInfo().processName;
    }
}
