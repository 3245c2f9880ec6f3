/*
 * Robolectric tests for deep links. Each test link is first resolved through the package manager,
 * then handed to DeepLinkActivity, and the activities it then starts are drained from the
 * application's started-activity queue into a bottom-first list of class names. route keeps the
 * top screen's intent in the last field, so the assertions that follow a route call can inspect
 * its action and extras. Other tests cover the parser's path matching on its own and the fallback
 * for a link no screen claims.
 */
package com.calrator.androidclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.calrator.androidclient.activities.intro.IntroActivity;
import com.calrator.androidclient.activities.welcome.WelcomeActivity;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeepLinkParser;
import unnamed.DeepLinkType;
import unnamed.Ids;

/** Deep links: the manifest sends vpnshield links to DeepLinkActivity, which opens their stacks. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

    @Test
    public void linksOpenTheirScreensOverTheirStacks() {
        // route returns the stack bottom first, so the help link puts HelpSupportActivity under
        // FeedbackActivity.
        assertEquals(names(HelpSupportActivity.class, FeedbackActivity.class), route("vpnshield://help"));
        // last holds the intent of the top screen from the route call just made, here
        // FeedbackActivity.
        Intent feedback = last;
        // The feedback screen receives the original link as a parcelable extra, not just the path.
        assertEquals(Uri.parse("vpnshield://help"), feedback.getParcelableExtra(DeepLinkActivity.EXTRA_DEEPLINK));

        // The subscription link opens no separate screen; ConnectionActivity gets an action asking
        // it to check the subscription.
        assertEquals(names(ConnectionActivity.class), route("vpnshield://subscription"));
        assertEquals("com.calrator.ACTION_CHECK_SUBSCRIPTION", last.getAction());

        // the home screen the app component provides: the launcher's, which forwards to intro or connection
        assertEquals(names(MainActivity.class), route("vpnshield://home"));

        // Both account links open the same class and differ only by which boolean extra is set.
        assertEquals(names(AccountActivity.class), route("vpnshield://account/change-email"));
        assertTrue(last.getBooleanExtra(AccountActivity.EXTRA_FLAG, false));
        assertEquals(names(AccountActivity.class), route("vpnshield://account/change-password"));
        assertTrue(last.getBooleanExtra(AccountActivity.EXTRA_SECONDARY_FLAG, false));

        // Each row pairs a link path with the class expected on top of its stack; the three
        // welcome links share one class, so the screens below the top are not checked.
        Object[][] screens = {{"connection", ConnectionActivity.class}, {"servers", ServersActivity.class},
                {"settings", SettingsActivity.class}, {"intro", IntroActivity.class}, {"account", AccountActivity.class},
                {"sign-in", WelcomeActivity.class}, {"forgot-password", WelcomeActivity.class},
                {"register", WelcomeActivity.class}};
        for (Object[] screen : screens) {
            List<String> stack = route("vpnshield://" + screen[0]);
            // The path is the failure message, so a broken row names its link.
            assertEquals((String) screen[0], ((Class<?>) screen[1]).getName(), stack.get(stack.size() - 1));
        }
        // the register link's screen stays on the registration tab
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, last).setup().get();
        // last is the register link's intent only because register is the table's final row; the
        // tab check reads index 1 of the ViewPager.
        assertEquals(1, ((ViewPager) welcome.findViewById(Ids.viewPager)).getCurrentItem());

        // the payment return links stay with the web payment screen
        ResolveInfo payment = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("vpnshield://payment/paypal/success?token=t")), 0);
        // The manifest resolves this link straight to the payment activity rather than
        // DeepLinkActivity, so it is only resolved here and never routed.
        assertEquals(SubscriptionPaymentActivity.class.getName(), payment.activityInfo.name);
    }

    /**
     * The app-scheme links show that the host counts as the first path segment, matching is
     * case-insensitive, a trailing slash is ignored, and a prefix such as "account" does not match
     * a longer path.
     */
    @Test
    public void parserMatchesWholePathsOfWebAndAppLinks() {
        assertEquals(DeepLinkType.ACCOUNT_CHANGE_EMAIL.getPath(), "account/change-email");
        DeepLinkParser parser = DeepLinkParser.INSTANCE;
        assertTrue(parser.matches(Uri.parse("https://example.org/account/change-email/"), "account/change-email"));
        assertTrue(parser.matches(Uri.parse("vpnshield://Account/Change-Email"), "account/change-email"));
        assertFalse(parser.matches(Uri.parse("vpnshield://account/change-email"), "account"));
        assertFalse(parser.matches(Uri.parse("https://help/"), "help"));   // a web link's host is no path
        assertFalse(parser.matches(null, "help"));
        // parse yields null for a path no DeepLinkType has and a value for a known path on a web
        // link.
        assertNull(parser.parse(Uri.parse("vpnshield://no-such-screen"), RuntimeEnvironment.getApplication()));
        assertNotNull(parser.parse(Uri.parse("https://example.org/servers"), RuntimeEnvironment.getApplication()));
    }

    @Test
    public void unknownLinkOpensMainScreenInANewTask() {
        // help/unknown starts with a known segment but is not a whole known path, so it takes the
        // fallback.
        DeepLinkActivity activity = start(Uri.parse("vpnshield://help/unknown"));
        assertTrue(activity.isFinishing());
        // the main screen's route; on a first run that is the intro
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), main.getComponent().getClassName());

        // over screens of the app's task, closing returns to them: nothing is opened
        ActivityController<DeepLinkActivity> over = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("vpnshield://help/unknown")));
        // The task-root flag is set before setup, because setup runs the creation callbacks in
        // which the activity may check it.
        shadowOf(over.get()).setIsTaskRoot(false);
        over.setup();
        // Idling runs work the activity posted, so the check that nothing was started covers that
        // work too.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(over.get().isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Set by route and read by the test that called it; JUnit creates a new instance for each
     * test, so it never carries over between tests.
     */
    private Intent last;

    /** Starts DeepLinkActivity as the manifest resolves the link; returns the classes it opened, bottom first. */
    private List<String> route(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The resolution is asserted first, so a manifest change fails with the link as its
        // message instead of testing an activity the system would never pick.
        assertEquals(link, DeepLinkActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // DeepLinkActivity must finish itself after routing; start rebuilds an ACTION_VIEW intent
        // from the link's data only.
        assertTrue(start(view.getData()).isFinishing());
        List<String> stack = new ArrayList<>();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            // Prepending reverses the dequeue order, giving a bottom-first list.
            stack.add(0, started.getComponent().getClassName());
            // The first intent dequeued, when the list has just one entry, is the top screen, and
            // it replaces any intent kept from an earlier call.
            if (last == null || stack.size() == 1) {
                last = started;
            }
        }
        return stack;
    }

    /**
     * setup drives the activity through create, start and resume; the idle then runs messages
     * those callbacks posted.
     */
    private static DeepLinkActivity start(Uri link) {
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Builds fully qualified names in the given order, for comparison with route's list.
     */
    private static List<String> names(Class<?>... classes) {
        List<String> names = new ArrayList<>();
        for (Class<?> c : classes) {
            names.add(c.getName());
        }
        return names;
    }
}
