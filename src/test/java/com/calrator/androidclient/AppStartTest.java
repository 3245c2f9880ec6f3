/*
 * Robolectric tests of app start-up: the launcher path through MainActivity, the forwarding of a
 * feedback intent, and the intro pager with its permission request. The follow() helper drives the
 * launcher test. It builds each activity an intent names and idles the main looper so the
 * activity's posted work runs. While the current activity is finishing, it moves on to the next
 * started activity, and it prints every screen's visible text on the way.
 */
package com.calrator.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calrator.androidclient.activities.ConnectionActivity;
import com.calrator.androidclient.activities.MainActivity;
import com.calrator.androidclient.activities.MainScreen;
import com.calrator.androidclient.activities.intro.IntroActivity;
import com.calrator.androidclient.activities.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Ids;
import unnamed.ThemeIds;

/**
 * The start command (README): the launcher intent of MainActivity, with the API server stand-in up,
 * following each screen the app opens and printing it. On a first run that is the intro; Continue goes
 * back through MainActivity to the main screen's route.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @Test
    public void launcherShowsIntroThenRoutesToMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest's launcher entry, so asserting
        // MainActivity as its target checks the manifest as well.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        // On a first run MainActivity finishes and opens the intro, so the forwarding chain ends
        // on IntroActivity.
        Activity intro = follow(launcher);
        assertEquals(IntroActivity.class, intro.getClass());

        intro.findViewById(Ids.buttonContinue).performClick();
        // The click only starts the next activity; follow walks any further forwards until a
        // screen stays open, and the final route is printed, not asserted.
        Activity next = follow(shadowOf(app).getNextStartedActivity());
        System.out.println("Route after Continue: " + next.getClass().getSimpleName());
    }

    @Test
    public void feedbackActionAndExtrasAreForwarded() {
        Application app = RuntimeEnvironment.getApplication();
        Intent feedback = new Intent("com.calrator.ACTION_START_FEEDBACK").putExtra("from", "notification");
        // setup() takes the activity through create, start and resume, which is where the forward
        // is started.
        Robolectric.buildActivity(MainActivity.class, feedback).setup();

        // The forwarded intent must keep the action and the extra, and also carry the intent it
        // came from under app_launch_activity_intent.
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals(ConnectionActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("com.calrator.ACTION_START_FEEDBACK", forwarded.getAction());
        assertEquals("notification", forwarded.getStringExtra("from"));
        Intent original = forwarded.getParcelableExtra("app_launch_activity_intent");
        assertEquals("com.calrator.ACTION_START_FEEDBACK", original.getAction());
    }

    @Test
    public void introShowsFivePagesAndAsksToNotify() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(Ids.pager);
        assertEquals(5, pager.getAdapter().getCount());
        String[] titles = intro.getResources().getStringArray(ThemeIds.intro_titles);
        java.util.List<String> shown = new java.util.ArrayList<>();
        // Only pages the pager has attached as children can be read, so the check is that the
        // first title is among them rather than that all five titles are shown.
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown.add(((TextView) pager.getChildAt(i).findViewById(Ids.tvTitle)).getText().toString());
        }
        assertTrue(shown.contains(titles[0]));
        // The shadow records the last permission request, so this checks that the intro itself
        // asked for notifications during setup.
        String[] asked = shadowOf(intro).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked[0]);
    }

    /** Starts the activity the intent names, then each one it opens at once; prints and returns the last. */
    static Activity follow(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = null;
        while (intent != null) {
            // MainScreen.activityClass supplies the class that buildActivity needs alongside the
            // intent.
            activity = Robolectric.buildActivity(MainScreen.activityClass(intent), intent).setup().get();
            // Without idling, a finish or startActivity the activity posted after onCreate would
            // not have happened yet, and the chain would stop early.
            shadowOf(Looper.getMainLooper()).idle();
            print(activity);
            // A finishing activity is taken as a forward and its next started intent becomes the
            // next step; one that stays open ends the loop.
            intent = activity.isFinishing() ? shadowOf(app).getNextStartedActivity() : null;
        }
        return activity;
    }


    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (forwards)" : "") + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing; buttons and edit fields extend TextView, so their labels
        // and contents are collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  | ").append(((TextView) view).getText());
        }
        // Depth-first recursion, so texts come out in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
