/*
 * Drives ConnectionActivity through an engine failure for each engine and checks the DISCONNECTED
 * StateChangeEvent, the connect switch and the disconnect notification that result. setUp resets
 * the static API and engine state, builds both engine services and binds the app's intents to
 * them, then registers Recorder on EventBus2; tearDown undoes each of these and ends any session
 * still up. Robolectric starts no service by itself, so waitFor repeatedly idles the main looper,
 * feeds queued start intents to runStartedServices (which notes the engine that received one with
 * extras) and sleeps so other threads can progress. assertFailure checks the first recorded
 * disconnect and then clears both records, so one test can fail both engines in turn.
 */
package com.calrator.androidclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.calrator.androidclient.BaseApplication;
import com.calrator.apistandin.ApiStandIn;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.VpnStateService;

import unnamed.DefaultCountry;
import unnamed.EventBus2;
import unnamed.Ids;
import unnamed.NotificationType;
import unnamed.Originator;
import unnamed.Request;
import unnamed.RequestType;
import unnamed.ServerListener;
import unnamed.StateChangeEvent;
import unnamed.Strings;
import unnamed.VpnEvent;
import unnamed.VpnState;

/**
 * The errors a tunnel reports, as the engine stand-ins report them (OpenVPN's AUTH_FAILED state and
 * "Cannot open TUN" log line, strongSwan's AUTH_FAILED and TUN_SETUP_FAILED error states), through
 * the app's backends and state manager to the StateChangeEvent and what the main screen and the
 * notification make of them.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnErrorPathsTest {
    /** Positions in the usage picker (protocol_values). */
    private static final int STRONGSWAN = 1;
    /**
     * Passed as the position argument of onOptionSelected to pick the engine before a connect.
     */
    private static final int OPENVPN = 2;

    /**
     * Cast so the tests can reach getVpnComponent and the private vpnEventListener field that
     * tearDown unregisters.
     */
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
    /**
     * Registered on EventBus2 at the end of setUp and unregistered in tearDown, so it records only
     * this test's disconnects.
     */
    private final Recorder events = new Recorder();
    /**
     * Filled by runStartedServices; assertFailure expects exactly one name per failed attempt and
     * clears it afterwards.
     */
    private final List<String> startedEngines = new CopyOnWriteArrayList<>();
    /**
     * Built in setUp but never started by Robolectric: runStartedServices hands it the app's start
     * intents through onStartCommand.
     */
    private OpenVPNService openVpn;
    private CharonVpnService charon;
    /**
     * Set by openMainScreen; assertNoReconnectOffered reads the fragment manager through it, so a
     * test must open the screen first.
     */
    private ActivityController<ConnectionActivity> controller;

    /** Keeps every DISCONNECTED StateChangeEvent. */
    public static class Recorder {
        /**
         * A concurrent list, so the test thread can read it while the bus delivers on whichever
         * thread posts the event.
         */
        final List<StateChangeEvent> disconnects = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(StateChangeEvent event) {
            // Only disconnects are kept, so assertFailure's get(0) is the first session end after
            // the last clear.
            if (event.getState() == VpnState.DISCONNECTED) {
                disconnects.add(event);
            }
        }
    }

    @Before
    public void setUp() {
        StandIn.start();
        // frames wait for the clock, so idling ends while a progress bar spins
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // A non-null prepare result makes VpnService.prepare report that consent is still needed,
        // so a connect stops at the consent prompt until MainScreen.answerConsent answers it.
        ShadowVpnService.setPrepareResult(new Intent(MainScreen.CONSENT));
        // These classes keep static state that would otherwise carry over from an earlier test in
        // the same JVM.
        ApiStandIn.reset();
        ProfileManager.reset();
        VpnStatus.reset();
        VpnStateService.reset();
        // Without this permission the disconnect notification the assertions read would not be
        // posted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app.getSharedPreferences("key_need_show_intro", Context.MODE_PRIVATE).edit()
                .putBoolean("key_need_show_intro", true).commit();
        // Only created here; their onStartCommand runs later, from runStartedServices.
        openVpn = Robolectric.buildService(OpenVPNService.class).create().get();
        charon = Robolectric.buildService(CharonVpnService.class).create().get();
        VpnStateService charonState = Robolectric.buildService(VpnStateService.class).create().get();
        Intent openVpnBind = new Intent(app, OpenVPNService.class).setAction(OpenVPNService.START_SERVICE);
        // Robolectric returns this binder only when the app binds with an equal intent, action
        // included, so the app talks to the same OpenVPNService instance that runStartedServices
        // drives.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(openVpnBind, openVpnBind.getComponent(), openVpn.onBind(openVpnBind));
        Intent stateBind = new Intent(app, VpnStateService.class);
        // The state service gets its own instance; only its binder is needed, and no
        // started-service intent is sent to it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(stateBind, stateBind.getComponent(), charonState.onBind(stateBind));
        EventBus2.getDefault().register(events);
    }

    /** As ConnectionActivityTest: ends a session left up and takes this application off the static bus and engines. */
    @After
    public void tearDown() throws ReflectiveOperationException {
        // Clears the failure behaviours and the consent result so they can't reach the next test.
        OpenVPNService.setRemoteBehaviour(null);
        CharonVpnService.setRemoteBehaviour(null);
        ShadowVpnService.setPrepareResult(null);
        // A test that ends connected would leave the engine running, so a user disconnect is
        // submitted and awaited before the bus is cleared.
        if (vpn().getStatus().getState() != VpnState.DISCONNECTED) {
            vpn().getController().submit(new Request(RequestType.DISCONNECT, new Originator.User()));
            waitFor(() -> vpn().getStatus().getState() == VpnState.DISCONNECTED);
        }
        VpnStateService.forgetListeners();
        // Robolectric creates a fresh application for every test, but EventBus2.getDefault()
        // survives, so the old application's private listener is removed by reflection or it would
        // also receive the next test's events.
        Field listener = BaseApplication.class.getDeclaredField("vpnEventListener");
        listener.setAccessible(true);
        EventBus2.getDefault().unregister(listener.get(app));
        EventBus2.getDefault().unregister(app);
        EventBus2.getDefault().unregister(events);
    }

    @Test
    public void authFailureOfEitherEngineEndsDisconnectedAndItsNotificationOffersNoReconnect() {
        ConnectionActivity screen = openMainScreen();
        subscribe();
        // Both engines are set to reject before either is chosen, so each attempt below fails at
        // authentication.
        OpenVPNService.setRemoteBehaviour(OpenVPNService.RemoteBehaviour.REJECT_AUTH);
        CharonVpnService.setRemoteBehaviour(CharonVpnService.RemoteBehaviour.REJECT_AUTH);

        // Choosing the engine starts a connect that waits on the consent prompt; answering
        // RESULT_OK lets it reach the engine.
        screen.onOptionSelected(null, null, OPENVPN);
        MainScreen.answerConsent(screen, Activity.RESULT_OK);
        assertFailure(screen, OpenVPNService.class, VpnEvent.AUTH_FAILED);
        assertNoReconnectOffered();

        // The second attempt is started from the connect switch after the engine is changed.
        screen.onOptionSelected(null, null, STRONGSWAN);
        ((SwitchCompat) screen.findViewById(Ids.CONNECT_SWITCH)).performClick();
        assertFailure(screen, CharonVpnService.class, VpnEvent.AUTH_FAILED);
        assertNoReconnectOffered();
    }

    @Test
    public void tunSetupFailureOfEitherEngineShowsTheSetupErrorDialog() {
        ConnectionActivity screen = openMainScreen();
        subscribe();

        screen.onOptionSelected(null, null, OPENVPN);
        MainScreen.answerConsent(screen, Activity.RESULT_OK);
        // The engine has its start intent by now; withdrawing consent then makes it fail when it
        // opens the tunnel, giving TUN_SETUP_ERROR.
        withdrawConsentBeforeTheTunOpens();
        assertFailure(screen, OpenVPNService.class, VpnEvent.TUN_SETUP_ERROR);
        assertSetupErrorDialogAndReconnectOffered(screen);

        // withdrawConsentBeforeTheTunOpens left a consent intent set; clearing it lets the
        // strongSwan connect start without another prompt.
        ShadowVpnService.setPrepareResult(null);
        screen.onOptionSelected(null, null, STRONGSWAN);
        ((SwitchCompat) screen.findViewById(Ids.CONNECT_SWITCH)).performClick();
        withdrawConsentBeforeTheTunOpens();
        assertFailure(screen, CharonVpnService.class, VpnEvent.TUN_SETUP_ERROR);
        assertSetupErrorDialogAndReconnectOffered(screen);
    }

    /**
     * No stored server for the selection (its country left the list): the server selector then
     * takes the addresses of all listed servers (VpnConfigHelper.useAllServers), and the connect
     * the consent started goes through instead of being lost.
     */
    @Test
    public void selectionTheServerListLacksConnectsThroughTheListedServers() {
        ConnectionActivity screen = openMainScreen();
        subscribe();
        // while the consent prompt is open the selection comes to name a country the list lacks
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("current_vpn_server_country", "FR").commit();
        assertFalse(DefaultCountry.isSelected());
        MainScreen.answerConsent(screen, Activity.RESULT_OK);
        SwitchCompat connectSwitch = screen.findViewById(Ids.CONNECT_SWITCH);
        // Success needs both the listener state and the switch, since the switch follows the state
        // on the main looper.
        waitFor(() -> vpn().getStatus().getState() == VpnState.CONNECTED && connectSwitch.isChecked());
        // One engine start shows the connect went through once and was neither dropped nor
        // repeated.
        assertEquals(1, startedEngines.size());
        assertTrue(events.disconnects.isEmpty());
    }

    // ---- helpers ----

    /** The session the engine ran ended unasked with this error; the screen shows it disconnected. */
    private void assertFailure(ConnectionActivity screen, Class<?> engine, VpnEvent error) {
        // Waits for both the recorded event and the listener's own state, so neither assertion
        // below runs on a half-updated session.
        waitFor(() -> !events.disconnects.isEmpty() && vpn().getStatus().getState() == VpnState.DISCONNECTED);
        // One more 50 ms of looper time lets the screen handle the event before the switch is
        // read.
        idle(50);
        // Exactly one start, by this engine: an attempt that also started the other engine, or
        // started twice, fails here.
        assertEquals(Collections.singletonList(engine.getName()), startedEngines);
        StateChangeEvent event = events.disconnects.get(0);
        assertEquals(error, event.getTransition().getError());
        // The session ended without a user request, which is what separates these failures from a
        // user disconnect.
        assertTrue(event.isUnexpected());
        SwitchCompat connectSwitch = screen.findViewById(Ids.CONNECT_SWITCH);
        assertFalse(connectSwitch.isChecked());
        assertEquals(app.getString(Strings.STATUS_DISCONNECTED), connectSwitch.getText().toString());
        // Clearing both lists lets the same test call assertFailure again for the second engine.
        events.disconnects.clear();
        startedEngines.clear();
    }

    /** A wrong password: the disconnect notification has no Connect action, and no setup dialog shows. */
    private void assertNoReconnectOffered() {
        // The same notification id is read after either engine fails.
        Notification dropped = shadowOf(notifications()).getNotification(NotificationType.OPEN_VPN.notificationId);
        assertNotNull(dropped);
        // Having no actions array and having an empty one both count as no Connect action.
        assertTrue(dropped.actions == null || dropped.actions.length == 0);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("DIALOG_VPN_SETUP_ERROR"));
        // Cancelling here keeps the next check from reading this notification.
        notifications().cancelAll();
    }

    private void assertSetupErrorDialogAndReconnectOffered(ConnectionActivity screen) {
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DIALOG_VPN_SETUP_ERROR");
        assertNotNull(dialog);
        Notification dropped = shadowOf(notifications()).getNotification(NotificationType.OPEN_VPN.notificationId);
        // Unlike the auth failure, this notification's first action offers to connect again.
        assertEquals(app.getString(Strings.action_connect), dropped.actions[0].title.toString());
        // The dialog is dismissed and the looper idled so it is gone before the next attempt looks
        // for it.
        dialog.dismiss();
        idle(50);
        notifications().cancelAll();
    }

    /** The device takes the VPN consent back once the connection is under way (the engine finds no TUN). */
    private void withdrawConsentBeforeTheTunOpens() {
        // Waiting for CONNECTING plus a started engine places the withdrawal after the app's
        // consent check passed but before the engine opens the tunnel.
        waitFor(() -> vpn().getStatus().getState() == VpnState.CONNECTING && !startedEngines.isEmpty());
        ShadowVpnService.setPrepareResult(new Intent(MainScreen.CONSENT));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ConnectionActivity openMainScreen() {
        // Passing waitFor lets the helper's own waits also run started services and the looper.
        controller = MainScreen.openPastIntro(this::waitFor);
        return controller.get();
    }

    private void subscribe() {
        MainScreen.subscribe(controller, this::waitFor);
    }

    private ServerListener vpn() {
        return app.getVpnComponent().getServerListener();
    }

    /** Runs the services the app started, as the device would, and notes which engine ran. */
    private void runStartedServices() {
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop ends once the queue is
        // drained.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(OpenVPNService.class.getName())) {
                // Only intents carrying extras count as an engine start; the others are still
                // passed to the engine but not recorded.
                if (intent.getExtras() != null) {
                    startedEngines.add(name);
                }
                openVpn.onStartCommand(intent, 0, 1);
            } else if (name.equals(CharonVpnService.class.getName())) {
                if (intent.getExtras() != null) {
                    startedEngines.add(name);
                }
                charon.onStartCommand(intent, 0, 1);
            } else if (name.startsWith("com.calrator")) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                    Robolectric.buildService(type, intent).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    // An app service name that doesn't resolve to a class fails the test.
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Runs the main looper (its clock too) and waits for other threads until the condition holds. */
    private void waitFor(BooleanSupplier condition) {
        // At most 400 rounds, each idling 50 ms of looper time and sleeping 50 ms, so about 20
        // seconds of wall time before failing; a condition already true returns at once.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle(50);
            runStartedServices();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The message carries the state and both lists so a timeout shows where the flow stopped.
        assertTrue("condition not reached: " + vpn().getStatus().getState() + " " + events.disconnects + " " + startedEngines, condition.getAsBoolean());
    }

    private static void idle(long ms) {
        // Advances the paused looper clock by ms, running tasks that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
