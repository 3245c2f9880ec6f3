/*
 * Robolectric tests that post VPN state and logout events onto the static EventBus2 and check what
 * the application's handlers do. They cover a notification on an unexpected drop for a paying user
 * only, one analytics hit per disconnect, and the session clearing and welcome screen on logout.
 * Each test idles the main looper after posting so main-thread deliveries finish before the
 * asserts.
 */
package com.calrator.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.android.gms.analytics.Tracker;

import com.calrator.androidclient.activities.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.EventBus2;
import unnamed.LogoutEvent;
import unnamed.StateChangeEvent;
import unnamed.VpnEvent;
import unnamed.VpnPrefs;
import unnamed.VpnState;

/** The manifest's application's three event handlers. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    /** The bus is static: this application leaves it, so the next test's application is the only one on it. */
    @After
    public void tearDown() throws ReflectiveOperationException {
        // vpnEventListener is a private field of BaseApplication, so reflection fetches it to take
        // it off the bus.
        Field listener = BaseApplication.class.getDeclaredField("vpnEventListener");
        listener.setAccessible(true);
        // Both subscribers are removed; otherwise a later test's post would also reach this test's
        // application.
        EventBus2.getDefault().unregister(listener.get(app));
        EventBus2.getDefault().unregister(app);
    }

    @Test
    public void unexpectedDropNotifiesPayingUserOnly() {
        // Granted first so that the notification count depends only on the handler's decision.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // An unexpected drop for a user without a subscription shows nothing.
        EventBus2.getDefault().post(drop(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());

        // A subscription valid for another 86,400,000 ms (one day) makes the user paying. An
        // expected drop still shows nothing; only the following unexpected drop adds exactly one
        // notification.
        VpnPrefs.setSubscriptionValidTo(app, System.currentTimeMillis() + 86_400_000L);
        EventBus2.getDefault().post(drop(false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());

        EventBus2.getDefault().post(drop(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void disconnectsAreTrackedAsDropOrEnd() {
        // Called once to drain earlier hits, so the later call returns only this test's.
        Tracker.takeSentHits();
        EventBus2.getDefault().post(drop(true));
        EventBus2.getDefault().post(drop(false));
        shadowOf(Looper.getMainLooper()).idle();

        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> hit : Tracker.takeSentHits()) {
            // &ec, &ea and &cd3 are the Analytics hit keys for event category, event action and
            // custom dimension 3; only connection-category hits are kept.
            if ("connection".equals(hit.get("&ec"))) {
                hits.add(hit);
            }
        }
        assertEquals(2, hits.size());
        // Hits follow posting order: the unexpected drop is tracked as CONNECT_DROPPED, the
        // expected one as CONNECT_FINISHED. Both carry the DROP transition event in dimension 3.
        assertEquals("CONNECT_DROPPED", hits.get(0).get("&ea"));
        assertEquals("CONNECT_FINISHED", hits.get(1).get("&ea"));
        assertEquals("DROP", hits.get(0).get("&cd3"));
        assertEquals("DROP", hits.get(1).get("&cd3"));
    }

    @Test
    public void logoutClearsSessionAndOpensWelcomeOnNewTask() {
        // A stored token gives the logout a session to clear.
        app.getAppComponent().session().setSessionToken("token-1");

        // Posted sticky; the last assertion checks that handling it removed the sticky copy.
        EventBus2.getDefault().postSticky(new LogoutEvent(true));
        shadowOf(Looper.getMainLooper()).idle();

        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // Tested as a bit so that other flags on the intent do not matter.
        assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(app.getAppComponent().session().getSessionToken());
        assertNull(EventBus2.getDefault().getStickyEvent(LogoutEvent.class));
    }

    /**
     * Both kinds of drop share the DISCONNECTED and CONNECTED states and a DROP transition to
     * DISCONNECTED; only the last flag, whether the drop was unexpected, differs.
     */
    private static StateChangeEvent drop(boolean unexpected) {
        return new StateChangeEvent(VpnState.DISCONNECTED, VpnState.CONNECTED,
                new StateChangeEvent.Transition(VpnState.DISCONNECTED, VpnEvent.DROP, null, null), unexpected);
    }
}
