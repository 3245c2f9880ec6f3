/*
 * Launcher trampoline that shows nothing and forwards to the right first screen. On first creation
 * it runs the injected StartupController. It then builds the intent for ConnectionActivity, or
 * IntroActivity if the intro has not been shown, attaches the original intent and finishes without
 * animation. Other screens reuse the same choice through startMainActivity.
 */
package com.calrator.androidclient.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.VPNShieldApplication;
import com.calrator.androidclient.activities.intro.IntroActivity;

import unnamed.IntentLauncher;
import unnamed.StartupController;

public class MainActivity extends AppCompatActivity {
    /**
     * Set by the inject call in onCreate, which must run before start() is called.
     */
    StartupController startupController;

    private static Intent buildLaunchIntent(final Activity activity) {
        final Intent activityIntent = activity.getIntent();

        Intent launchIntent;

        // equalsIgnoreCase returns false for a null action, so intents without an action take the
        // intro-flag branch.
        if ("com.calrator.ACTION_START_FEEDBACK".equalsIgnoreCase(activityIntent.getAction())) {
            launchIntent = new Intent(activity, ConnectionActivity.class);
            launchIntent.setAction("com.calrator.ACTION_START_FEEDBACK");
        } else {
            // The intro flag is read from app settings: true leads to ConnectionActivity, false to
            // IntroActivity.
            final boolean introShown = ((VPNShieldApplication) activity.getApplication()).getAppComponent().getSettings().isIntroShown();
            if (introShown) {
                launchIntent = new Intent(activity, ConnectionActivity.class);
            } else {
                launchIntent = new Intent(activity, IntroActivity.class);
            }
        }

        // Every extra of the calling intent is copied, so for example EXTRA_DEEPLINK reaches the
        // target screen.
        final Bundle extras = activityIntent.getExtras();
        if (extras != null)
            launchIntent.putExtras(extras);

        return launchIntent;
    }

    public static void startMainActivity(final Activity from) {
        final Intent launchIntent = buildLaunchIntent(from);
        IntentLauncher.launch(from, launchIntent);
    }

    @Override
    public void finish() {
        // Suppresses the exit animation so the trampoline is invisible.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseApplication) getApplicationContext()).getSettings().inject(this);


        setContentView(new FrameLayout(this));

        // Startup runs only on the first creation, not after the activity is recreated.
        if (savedInstanceState == null)
            startupController.start();

        final Intent launchIntent = buildLaunchIntent(this);
        // The full launching intent is attached so the target can inspect how the app was opened.
        launchIntent.putExtra("app_launch_activity_intent", getIntent());

        startActivity(launchIntent);
        // Finishing right away keeps the trampoline out of the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0, 0);
    }

}
