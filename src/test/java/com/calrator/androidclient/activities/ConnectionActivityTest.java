/*
 * Drives ConnectionActivity under Robolectric with the ApiStandIn server and with OpenVPNService,
 * CharonVpnService and VpnStateService built as Robolectric services and bound through the shadow
 * application. Tests open the screen through MainScreen.openPastIntro, subscribe, answer the VPN
 * consent, then click views or send notification actions and poll the state reported by the
 * application's ServerListener. Robolectric only records started services, so waitFor loops the
 * main looper, hands each queued service intent to runStartedServices, and sleeps so network and
 * engine threads can progress, failing after 200 rounds. setUp and tearDown reset the static
 * engine, profile and event-bus state, so each test starts from a disconnected VPN.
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
import android.app.PendingIntent;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.activities.welcome.WelcomeActivity;
import com.calrator.androidclient.services.WifiMonitorService;
import com.calrator.androidclient.util.NetworkStateReceiver;
import com.calrator.androidclient.util.VpnShieldComponentLoader;
import com.calrator.apistandin.ApiStandIn;
import com.core.androidclient.util.state_machine.IStateMachine;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowWifiInfo;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.IVpnStateService;
import org.strongswan.android.logic.VpnStateService;

import unnamed.AlertDialogFragment;
import unnamed.DateFormats;
import unnamed.EventBus2;
import unnamed.Ids;
import unnamed.NotificationType;
import unnamed.Originator;
import unnamed.Request;
import unnamed.RequestType;
import unnamed.ServerListener;
import unnamed.ServersUpdatedEvent;
import unnamed.Strings;
import unnamed.ThemeIds;
import unnamed.VpnPrefs;
import unnamed.VpnProfileSaver;
import unnamed.VpnServer2;
import unnamed.VpnState;

/**
 * The main screen as the start reaches it (MainActivity's launcher intent, the API stand-in up, the
 * intro already seen), with the VPN engine stand-ins as the device's services.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionActivityTest {
    /**
     * Static because it is started once for the class; ApiStandIn.reset clears its data before
     * each test.
     */
    private static ApiStandIn server;

    /**
     * Cast to BaseApplication so the test can reach getVpnComponent and read the private
     * vpnEventListener field in tearDown.
     */
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
    /**
     * These three are created fresh in setUp. runStartedServices hands the engines' start intents
     * to these same instances, and the bindings set up in setUp return their binders, so started
     * work and bound calls share one object.
     */
    private OpenVPNService openVpn;
    private CharonVpnService charon;
    private VpnStateService charonState;
    /**
     * The current main screen. It is replaced whenever a test rebuilds the activity, and subscribe
     * and answerConsent act on it.
     */
    private ActivityController<ConnectionActivity> controller;
    /**
     * Class names of every service runStartedServices has taken from the queue, in order,
     * duplicates included; the Wi-Fi test checks membership in it.
     */
    private final List<String> startedServices = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = StandIn.start();
    }

    @Before
    public void setUp() {
        // frames wait for the clock, so idling ends while a progress bar spins
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // A non-null prepare result makes VpnService.prepare report that consent is still needed,
        // so every connect goes through MainScreen.answerConsent until a test sets it back to
        // null.
        ShadowVpnService.setPrepareResult(new Intent(MainScreen.CONSENT));
        ApiStandIn.reset();
        // The engine singletons are static and outlive the application of the previous test, so
        // each is reset before the screen touches it.
        ProfileManager.reset();
        VpnStatus.reset();
        VpnStateService.reset();
        app.getSharedPreferences("key_need_show_intro", Context.MODE_PRIVATE).edit()
                .putBoolean("key_need_show_intro", true).commit();
        // Created once per test, so their onStartCommand and onBind can be called directly later.
        openVpn = Robolectric.buildService(OpenVPNService.class).create().get();
        charon = Robolectric.buildService(CharonVpnService.class).create().get();
        charonState = Robolectric.buildService(VpnStateService.class).create().get();
        // Binding with these intents returns the services' own binders, so the app talks to the
        // same instances the test drives.
        bindable(new Intent(app, OpenVPNService.class).setAction(OpenVPNService.START_SERVICE), openVpn);
        bindable(new Intent(app, VpnStateService.class), charonState);
    }

    /**
     * Ends a session the test left up; then this application leaves the event bus and the engine
     * stand-in, which outlive it (static), so the next test's application is the only one on them.
     */
    @After
    public void tearDown() throws ReflectiveOperationException {
        // Only a session still up is ended. Waiting for DISCONNECTED keeps the engine from running
        // into the next test's resets.
        if (vpn().getStatus().getState() != VpnState.DISCONNECTED) {
            vpn().getController().submit(new Request(RequestType.DISCONNECT, new Originator.User()));
            waitFor(() -> vpn().getStatus().getState() == VpnState.DISCONNECTED);
        }
        VpnStateService.forgetListeners();
        // The listener is a private field of BaseApplication, so reflection is the only way to
        // reach the object registered on the bus.
        Field listener = BaseApplication.class.getDeclaredField("vpnEventListener");
        listener.setAccessible(true);
        EventBus2.getDefault().unregister(listener.get(app));
        EventBus2.getDefault().unregister(app);
    }

    @Test
    public void statusShowsSubscriptionIpAndServer() {
        ConnectionActivity screen = openMainScreen();
        // Before subscribe, the status view shows the not-set-up text.
        assertEquals(app.getString(Strings.VPN_NOT_SET_UP), text(screen, Ids.STATUS_VIEW));

        subscribe();
        // Formatted with the same pattern the screen uses and the stored subscription end, so the
        // expected text follows the device's locale just as the screen does.
        String until = new SimpleDateFormat(DateFormats.getDatePattern(screen), Locale.getDefault())
                .format(new Date(VpnPrefs.getSubscriptionValidTo(app)));
        assertEquals(String.format(app.getString(Strings.SUBSCRIPTION_VALID_UNTIL), until), text(screen, Ids.STATUS_VIEW));
        assertEquals("127.0.0.1", text(screen, Ids.IP_VIEW));
        assertEquals("Localhost, United States", text(screen, Ids.LOCATION_VIEW));
        assertEquals(app.getString(Strings.STATUS_DISCONNECTED), ((SwitchCompat) screen.findViewById(Ids.CONNECT_SWITCH)).getText().toString());
    }

    @Test
    public void connectSwitchNeedsSubscriptionThenConsentThenConnectsAndDisconnects() {
        ConnectionActivity screen = openMainScreen();
        SwitchCompat connectSwitch = screen.findViewById(Ids.CONNECT_SWITCH);
        // Without a subscription, the click opens SubscriptionActivity and the switch springs back
        // to unchecked.
        connectSwitch.performClick();
        assertEquals(SubscriptionActivity.class.getName(), nextStarted(SubscriptionActivity.class).getComponent().getClassName());
        assertFalse(connectSwitch.isChecked());

        subscribe();
        // the resume asked for consent; a refusal shows its dialog and nothing connects
        MainScreen.answerConsent(screen, Activity.RESULT_CANCELED);
        // A refusal shows its AlertDialogFragment under that fragment's TAG. Dismissing it and
        // idling lets the screen settle before the test checks that nothing connected.
        AlertDialogFragment denied = (AlertDialogFragment) screen.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.TAG);
        assertNotNull(denied);
        denied.dismiss();
        idle(50);
        assertEquals(VpnState.DISCONNECTED, vpn().getStatus().getState());

        connectSwitch.performClick();
        // The click asks for consent again, and this time it is granted.
        MainScreen.answerConsent(screen, Activity.RESULT_OK);
        // the switch again before strongSwan has taken its start: that session ends, and the next connects
        waitForQueued(CharonVpnService.class);
        connectSwitch.performClick();
        // This click ends the pending session. The next click starts a clean one, which waitFor
        // then lets the engine run to CONNECTED.
        waitFor(() -> vpn().getStatus().getState() == VpnState.DISCONNECTED);
        connectSwitch.performClick();
        waitFor(() -> vpn().getStatus().getState() == VpnState.CONNECTED && connectSwitch.isChecked());
        assertEquals(app.getString(Strings.STATUS_CONNECTED), connectSwitch.getText().toString());

        connectSwitch.performClick();
        waitFor(() -> vpn().getStatus().getState() == VpnState.DISCONNECTED);
        // Lets the switch's checked state and text catch up with the state change before they are
        // read.
        idle(50);
        assertFalse(connectSwitch.isChecked());
        assertEquals(app.getString(Strings.STATUS_DISCONNECTED), connectSwitch.getText().toString());
    }

    @Test
    public void resumeConnectsWithServerProfilesAndRestoresMissingOnes() {
        openMainScreen();
        subscribe();
        assertEquals(2, ProfileManager.getInstance(app).getProfiles().size()); // the server's two
        // The resume after subscribe asked for consent; granting it lets the stored profiles
        // connect.
        MainScreen.answerConsent(controller.get(), Activity.RESULT_OK);
        waitFor(() -> vpn().getStatus().getState() == VpnState.CONNECTED);

        // without stored profiles the next resume saves the bundled ones
        VpnProfileSaver.INSTANCE.resetProfiles(app);
        // Pausing and resuming runs the resume check that notices the missing profiles and
        // restores them.
        controller.pause().resume();
        assertTrue(VpnProfileSaver.INSTANCE.hasVpnProfiles(app));
        // the bundled ones stand in until the fetch brings the server's back
        waitFor(() -> ProfileManager.getInstance(app).getProfiles().size() == 2);
    }

    @Test
    public void unexpectedDropNotifiesAndItsConnectActionReconnects() {
        // Granting POST_NOTIFICATIONS lets the app post its notifications on API levels that
        // require the runtime permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        openMainScreen();
        subscribe();
        MainScreen.answerConsent(controller.get(), Activity.RESULT_OK);
        waitFor(() -> vpn().getStatus().getState() == VpnState.CONNECTED);

        // the engine ends the tunnel on its own; with Settings' reconnect flag on (its default) the VPN logic connects again
        engineEndsTheTunnel();
        // The RECONNECT originator separates this automatic restart from the user's first connect,
        // which had a different originator.
        waitFor(() -> vpn().getStatus().getState() == VpnState.CONNECTED
                && new Originator.Service(Originator.Service.ServiceType.RECONNECT).equals(vpn().getStatus().getStatus().getStartOriginator()));

        vpn().getProtocolStore().save(false); // the flag off, as the Settings row hands it over
        engineEndsTheTunnel();
        waitFor(() -> vpn().getStatus().getState() == VpnState.DISCONNECTED);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both the drop notice and the connected status are posted under the OPEN_VPN id. After a
        // drop that the user did not ask for, it carries exactly one action, Connect.
        Notification dropped = shadowOf(manager).getNotification(NotificationType.OPEN_VPN.notificationId);
        assertEquals(1, dropped.actions.length);
        assertEquals(app.getString(Strings.action_connect), dropped.actions[0].title.toString());

        try {
            // Sending the action's PendingIntent stands for a tap; a canceled intent fails the
            // test rather than being ignored. waitFor then runs whatever service the action
            // started.
            dropped.actions[0].actionIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> vpn().getStatus().getState() == VpnState.CONNECTED);
    }

    /**
     * The Wi-Fi monitor meets networks: a WPA2 one starts nothing (secure Wi-Fi is not protected by
     * default); an open one, rated insecure (protected by default), connects the VPN through the
     * main screen's logic, and the older engine never starts.
     */
    @Test
    public void protectedOpenWifiConnectsTheVpnTheMainScreenShows() {
        openMainScreen();
        subscribe();
        assertFalse("no network monitor without a subscription", startedServices.contains(WifiMonitorService.class.getName()));
        // a fresh start with the subscription runs the monitor, Settings never opened
        controller.pause().stop().destroy();
        ConnectionActivity screen = openMainScreen();
        // The monitor's start intent only shows up in startedServices once waitFor has run the
        // queued services.
        waitFor(() -> startedServices.contains(WifiMonitorService.class.getName()));
        ShadowVpnService.setPrepareResult(null); // the user agreed to the VPN
        // Makes the active network a connected Wi-Fi, as it would be after joining, so the monitor
        // goes on to look at the joined network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The capabilities string decides the rating: WPA2-PSK marks this network secure, while a
        // bare [ESS] later marks an open one.
        joinWifi("\"Home\"", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]");
        idle(50);
        // After the secure network, idling leaves the VPN disconnected.
        assertEquals(VpnState.DISCONNECTED, vpn().getStatus().getState());
        joinWifi("\"Cafe\"", "02:00:00:00:00:02", "[ESS]");
        SwitchCompat connectSwitch = screen.findViewById(Ids.CONNECT_SWITCH);
        waitFor(() -> vpn().getStatus().getState() == VpnState.CONNECTED && connectSwitch.isChecked());
        assertEquals(app.getString(Strings.STATUS_CONNECTED), connectSwitch.getText().toString());
        // That older engine's service lives under the com.core package, so it would appear in
        // startedServices only if the app had queued it.
        assertFalse(startedServices.contains(com.core.androidclient.openvpn.core.OpenVPNService.class.getName()));
        // The older component's state machine never left IDLE during the connect.
        assertEquals(IStateMachine.State.IDLE,
                VpnShieldComponentLoader.getInstance(app).getStateMachine().getVpnConnectionState());
    }

    @Test
    public void buttonsFeedbackAndSubscriptionActionsAndUsagePicker() {
        ConnectionActivity screen = openMainScreen();
        // Clears the activities started while opening, so nextStarted finds the intent from the
        // click.
        shadowOf(app).clearNextStartedActivities();
        // anonymous users get the registration tab, with a way back
        screen.findViewById(Ids.ACCOUNT_BUTTON).performClick();
        Intent welcome = nextStarted(WelcomeActivity.class);
        assertEquals(WelcomeActivity.WelcomeTab.REGISTRATION.getCode(), welcome.getIntExtra("EXTRA_TAB", -1));
        assertTrue(welcome.getBooleanExtra("EXTRA_SHOW_BACK_BUTTON", false));

        screen.findViewById(Ids.SUPPORT_BUTTON).performClick();
        idle(50);
        // The support dialog is found by its fragment tag, and its positive button leads to
        // FeedbackActivity.
        AlertDialogFragment support = (AlertDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DIALOG_SUPPORT");
        ((AlertDialog) support.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        nextStarted(FeedbackActivity.class);

        // the usage picker stores the protocol by position and shows its summary
        screen.onOptionSelected(null, null, 2);
        // The third entry of protocol_summaries, index 2, matches the position passed to
        // onOptionSelected.
        assertEquals(app.getResources().getStringArray(ThemeIds.protocol_summaries)[2], text(screen, Ids.USAGE_VIEW));

        // the feedback and subscription-check actions open their screen once, not on every start
        for (String action : new String[] {"com.calrator.ACTION_START_FEEDBACK", "com.calrator.ACTION_CHECK_SUBSCRIPTION"}) {
            // Chooses the screen each action should open by the action's suffix.
            Class<?> target = action.endsWith("FEEDBACK") ? FeedbackActivity.class : SubscriptionActivity.class;
            ActivityController<ConnectionActivity> main = Robolectric.buildActivity(ConnectionActivity.class,
                    new Intent(action).setClass(app, ConnectionActivity.class)).setup();
            // The first setup with the action opens its target screen once.
            nextStarted(target);
            main.pause().stop().start().resume();
            // A stop and restart of the same activity must not open the target again. started
            // drains the queue while searching, so this call consumes the queue.
            assertFalse(action, started(target));
        }
    }

    @Test
    public void connectedStatusNotificationDisconnectsThroughItsReceiver() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        openMainScreen();
        subscribe();
        MainScreen.answerConsent(controller.get(), Activity.RESULT_OK);
        waitFor(() -> vpn().getStatus().getState() == VpnState.CONNECTED);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification status = shadowOf(manager).getNotification(NotificationType.OPEN_VPN.notificationId);
        // The connected notification is ongoing, with Disconnect as the first action and Open as
        // the second.
        assertTrue((status.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(Strings.action_disconnect), status.actions[0].title.toString());
        assertEquals(app.getString(Strings.action_open), status.actions[1].title.toString());
        try {
            // Sending the Disconnect action ends the session through the notification's receiver.
            status.actions[0].actionIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> vpn().getStatus().getState() == VpnState.DISCONNECTED);
        // Lets the notification be cancelled after the state change before the test checks it.
        idle(50);
        // a disconnect the user asked for leaves no notification
        assertNull(shadowOf(manager).getNotification(NotificationType.OPEN_VPN.notificationId));
    }

    @Test
    public void serversUpdateMovesTheConnectionToTheSelectedServer() {
        openMainScreen();
        subscribe();
        MainScreen.answerConsent(controller.get(), Activity.RESULT_OK);
        waitFor(() -> vpn().getStatus().getState() == VpnState.CONNECTED);
        String connected = vpn().getCurrentServer().getCountryCode();
        String other = null;
        // Keeps the last server whose country differs from the connected one.
        for (Object server : VpnPrefs.getVpnServers(app)) {
            if (!connected.equals(((VpnServer2) server).getCountryCode())) {
                other = ((VpnServer2) server).getCountryCode();
            }
        }
        // a selection the VPN logic has not heard of (stored by another process)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("current_vpn_server_country", other).commit();

        // Posting the update is the only trigger here. The wait below checks that the VPN moved to
        // the stored country and is connected again.
        EventBus2.getDefault().post(new ServersUpdatedEvent(true));
        // Copied into an effectively final local so the lambda below can read it.
        String selected = other;
        waitFor(() -> selected.equals(vpn().getCurrentServer().getCountryCode())
                && vpn().getStatus().getState() == VpnState.CONNECTED);
    }

    /**
     * Passes where JUnit runs it, first in the class. After another test of the class the sign-in's
     * LoginEvent (posted from OkHttp's thread) is not delivered: the static bus's main-thread
     * poster still waits for a looper message the earlier test's looper reset dropped.
     */
    @Test
    public void anonymousUserSignsInThroughTheAccountButton() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(false); // the sign-in tab is paged in by frames
        ConnectionActivity screen = openMainScreen();
        StandIn.registerOnServer("ann@example.org", "secret1");
        shadowOf(app).clearNextStartedActivities();
        screen.findViewById(Ids.ACCOUNT_BUTTON).performClick();
        // The intent from the account button builds the welcome screen the click would have
        // opened.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, nextStarted(WelcomeActivity.class)).setup().get();
        ((TabLayout) welcome.findViewById(Ids.tabLayout)).getTabAt(WelcomeActivity.WelcomeTab.LOGIN.getCode()).select();
        StandIn.type(welcome, Ids.EMAIL_FIELD, "ann@example.org");
        StandIn.type(welcome, Ids.PASSWORD_FIELD, "secret1");
        welcome.findViewById(Ids.fab).performClick();
        // The welcome screen finishing is the sign that sign-in completed.
        waitFor(welcome::isFinishing);

        // the sign-in opens the main screen as the task's new root; now it is the account's
        controller.pause().stop().destroy();
        // Rebuilt from the intent the sign-in started, so the screen reads the new account's data.
        controller = Robolectric.buildActivity(ConnectionActivity.class, nextStarted(ConnectionActivity.class)).setup();
        assertEquals("ann@example.org", text(controller.get(), Ids.EMAIL_VIEW));
        controller.get().findViewById(Ids.ACCOUNT_BUTTON).performClick();
        nextStarted(AccountActivity.class);
    }

    // ---- helpers ----

    private ConnectionActivity openMainScreen() {
        // openPastIntro receives waitFor, so its own waits also run started services.
        controller = MainScreen.openPastIntro(this::waitFor);
        return controller.get();
    }

    private void subscribe() {
        MainScreen.subscribe(controller, this::waitFor);
    }

    private ServerListener vpn() {
        return app.getVpnComponent().getServerListener();
    }

    /**
     * Drains the started-activity queue until a match; intents before the match are consumed, and
     * false means the queue ran empty.
     */
    private boolean started(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same drain as started, but returns the match and fails when none is queued, so each call
     * consumes the intent it checks.
     */
    private Intent nextStarted(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** Runs the app's own services the screen started, as the device would. */
    private void runStartedServices() {
        Intent intent;
        // Each intent is taken from the shadow's queue once and recorded, so a service is never
        // run twice for one start.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            startedServices.add(name);
            // Engine starts go to the instances from setUp, so their bound binders and started
            // work share state.
            if (name.equals(OpenVPNService.class.getName())) {
                openVpn.onStartCommand(intent, 0, 1);
            } else if (name.equals(CharonVpnService.class.getName())) {
                charon.onStartCommand(intent, 0, 1);
            } else if (name.startsWith("com.calrator")) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                    Robolectric.buildService(type, intent).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Runs the main looper, but none of the started services, until the app has asked for this one. */
    private void waitForQueued(Class<? extends Service> service) {
        // getAllStartedServices only reads the list, so the queued intent stays for a later
        // runStartedServices.
        BooleanSupplier queued = () -> shadowOf(app).getAllStartedServices().stream()
                .anyMatch(intent -> service.getName().equals(intent.getComponent().getClassName()));
        // At most 200 rounds, each with 50 ms of looper clock and 50 ms of real sleep, about 10
        // seconds of each in all.
        for (int i = 0; i < 200 && !queued.getAsBoolean(); i++) {
            idle(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs what the looper queued after the service request, before the caller
        // clicks again.
        idle(50);
        assertTrue(service.getSimpleName() + " not started", queued.getAsBoolean());
    }

    private void engineEndsTheTunnel() {
        try {
            // Calls disconnect on VpnStateService's binder as the engine's own client would, so
            // the app sees the tunnel end without having asked for it.
            IVpnStateService.Stub.asInterface(charonState.onBind(new Intent(app, VpnStateService.class))).disconnect();
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    /** The device joins this Wi-Fi; Android 8+ hands the change to runtime receivers only: the monitor's. */
    private void joinWifi(String ssid, String bssid, String capabilities) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The connection info and the single scan result share the SSID and BSSID, so the monitor
        // can find the joined network's capabilities. -50 is the signal level and 2412 the
        // frequency in MHz.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(ssid, bssid, capabilities, -50, 2412)));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only NetworkStateReceiver instances whose filter matches CONNECTIVITY_ACTION receive the
        // change, and onReceive is called on them directly.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.broadcastReceiver instanceof NetworkStateReceiver
                    && receiver.intentFilter.matchAction(change.getAction())) {
                receiver.broadcastReceiver.onReceive(app, change);
            }
        }
        // Lets the work the receiver posted run on the looper.
        idle(50);
    }

    private void bindable(Intent intent, Service service) {
        // Registers the service's binder for this intent, so the app's bindService call receives
        // it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper (its clock too) and waits for other threads until the condition holds. */
    private void waitFor(BooleanSupplier condition) {
        // Same 200-round limit as waitForQueued, but each round also runs started services; the
        // final check turns a timeout into a failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
            runStartedServices();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static void idle(long ms) {
        // idleFor advances the main looper's clock, so messages delayed up to ms also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
