/*
 * Exercises server selection starting from ConnectionActivity as the app launches it, with
 * ApiStandIn serving a US and a DE server. Before each test an account signs in through
 * ApiStandIn's auto-login endpoint and its session is stored. Screens are opened through open,
 * which records every controller so closeScreens can close them. Started work is drained by hand:
 * new screens are built from Robolectric's queue of started activity intents, and
 * VpnServersListManagerService requests are run synchronously by runListServices. Picks travel as
 * sticky ServersPickerEvents on EventBus2 and are stored in VpnPrefs, which the assertions read
 * along with the on-screen texts.
 */
package com.calrator.androidclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.firebase.FirebaseVpnServerProvider;
import com.calrator.androidclient.services.VpnServersListManagerService;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.apistandin.ApiStandIn;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.EventBus2;
import unnamed.Ids;
import unnamed.RemoteConfigDefaults;
import unnamed.ServersPickerEvent;
import unnamed.VpnPrefs;

/**
 * The server list, the server choice, the default-country dialog of the product screens and the server
 * sources, from the main screen as the app starts it, with the API stand-in serving the servers
 * (US for everyone, DE for subscribers).
 */
@RunWith(RobolectricTestRunner.class)
public class ServersActivityTest {
    /**
     * Reassigned when the API-down test restarts ApiStandIn, so the field is not final.
     */
    private static ApiStandIn server;
    /**
     * The port of the first start, reused for the restart so that the base URL stays the same.
     */
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
        port = URI.create(server.getBaseUrl()).getPort();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by open, closed in closeScreens after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The account id from sign-in, used to grant that account a subscription.
     */
    private String userId;

    /** Each test reaches the main screen signed in, as the login screen leaves it. */
    @Before
    public void signIn() throws Exception {
        // An empty JSON object is POSTed to the auto-login path. The reply's "result" object holds
        // user_id and session_token, and both are written to the app's LoginPrefs.
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + ApiStandIn.AUTO_LOGIN).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        JsonNode result = new ObjectMapper().readTree(http.getInputStream()).path("result");
        userId = result.path("user_id").asText();
        AppSettings.LoginPrefs session = ((BaseApplication) app).getAppComponent().session();
        session.setSessionToken(result.path("session_token").asText());
        session.setUserId(userId);
    }

    /** The event bus outlives the test: closed screens leave it. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.close();
        }
    }

    @Test
    public void serverListShowsApiServersAndPullToRefreshStopsSpinner() {
        // startMainScreen has already run one list request, so servers are stored before the
        // button is pressed.
        ConnectionActivity main = startMainScreen();

        main.findViewById(Ids.SERVERS_BUTTON).performClick();
        ServersActivity servers = startNext(ServersActivity.class).get();
        // rowTexts reads the visible rows top to bottom: Germany, then United States.
        assertEquals(List.of("Germany", "United States"), rowTexts(servers));

        SwipeRefreshLayout swipe = servers.findViewById(Ids.swipeRefresh);
        swipe.setRefreshing(true);
        // The spinner keeps running until the queued list request has run and its result is
        // delivered on the main looper. runListServices finds exactly one such request.
        servers.onRefresh(); // what the layout calls on a pull
        assertTrue(swipe.isRefreshing());
        assertEquals(1, runListServices());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void serversButtonWithEmptyListFetchesInsteadOfOpening() {
        // Unlike startMainScreen, this runs no list request, so no servers are stored when the
        // button is pressed.
        ConnectionActivity main = open(ConnectionActivity.class, null).get();
        // Dropping the requests queued by the start means the request counted later can only come
        // from the button.
        shadowOf(app).clearStartedServices();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the screens the start opened
        }
        main.findViewById(Ids.SERVERS_BUTTON).performClick();
        // No screen opens. The button instead queues one list request, and running it stores both
        // servers.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, runListServices());
        assertEquals(2, VpnPrefs.getVpnServers(app).size());
    }

    @Test
    public void refreshWithApiDownKeepsTheListAndStillStopsSpinner() throws Exception {
        startMainScreen();
        // This screen shows the list fetched during startMainScreen.
        ServersActivity servers = open(ServersActivity.class, null).get();
        SwipeRefreshLayout swipe = servers.findViewById(Ids.swipeRefresh);
        // With ApiStandIn stopped, the list request made by the refresh cannot reach it.
        server.stop();
        try {
            swipe.setRefreshing(true);
            servers.onRefresh();
            runListServices();
            assertFalse(swipe.isRefreshing());
            // The API source keeps the servers it fetched before.
            assertEquals(List.of("Germany", "United States"), rowTexts(servers));
        } finally {
            // Restarted in finally, on the saved port, so later tests in the class find it at the
            // same URL.
            server = ApiStandIn.start(port);
        }
    }

    @Test
    public void chosenServerIsStoredAndNamedOnTheMainScreen() {
        // DE is for subscribers: a free account is put back on its default server at each profile fetch.
        ApiStandIn.grantSubscription(userId, System.currentTimeMillis() + 86_400_000L);
        // The main screen opens only after the grant, so its start sees the subscribed account.
        // runListServices stores the servers, and with no pick yet it names United States.
        ActivityController<ConnectionActivity> mainController = open(ConnectionActivity.class, null);
        runListServices();
        ConnectionActivity main = mainController.get();
        TextView serverName = main.findViewById(Ids.SERVER_NAME_VIEW);
        assertEquals("United States", serverName.getText().toString());

        main.findViewById(Ids.SERVERS_BUTTON).performClick();
        ActivityController<ServersActivity> serversController = startNext(ServersActivity.class);
        // The main screen is paused and stopped while the servers screen is in front, then
        // restarted further down, in the order navigation would give.
        mainController.pause().stop();
        RecyclerView list = serversController.get().findViewById(Ids.serversRecyclerView);
        // The Germany row is found by its text, so no row order is assumed.
        list.getChildAt(rowTexts(serversController.get()).indexOf("Germany")).performClick();
        serversController.pause().stop();
        mainController.restart().resume(); // restart runs onStart too
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("DE", VpnPrefs.getCurrentVpnServerCountry(app));
        assertEquals("Germany", serverName.getText().toString());
        // Once the main screen has applied the pick, no sticky ServersPickerEvent remains on the
        // bus.
        assertNull(EventBus2.getDefault().getStickyEvent(ServersPickerEvent.class));
    }

    @Test
    public void pickWithoutAStoredServerOrCountryKeepsTheChoice() {
        ConnectionActivity main = startMainScreen();
        // Neither pick matches a served server, FR because only US and DE are served and ""
        // because it names no country, so the stored US choice and its name stay.
        EventBus2.getDefault().postSticky(new ServersPickerEvent("FR"));
        EventBus2.getDefault().postSticky(new ServersPickerEvent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("US", VpnPrefs.getCurrentVpnServerCountry(app));
        assertEquals("United States", ((TextView) main.findViewById(Ids.SERVER_NAME_VIEW)).getText().toString());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void productScreenAsksForCountryUntilOneIsChosen() {
        // The fr-rFR qualifier also makes country names French, which is why the rows below are
        // Allemagne and États-Unis.
        ConnectionActivity main = startMainScreen();
        assertNull(VpnPrefs.getCurrentVpnServer(app)); // no server in the device's country

        // With no server stored, the subscription screen opens the default-country dialog as it
        // starts.
        main.findViewById(Ids.SUBSCRIPTION_BUTTON).performClick();
        ActivityController<SubscriptionActivity> products = startNext(SubscriptionActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView countries = dialog.getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            names.add(String.valueOf(countries.getAdapter().getItem(i)));
        }
        assertTrue(names.containsAll(List.of("Allemagne", "États-Unis")));

        // A pause and resume while the dialog is up must not add a second
        // DefaultCountryDialogFragment; the count of such fragments stays at 1.
        products.pause().resume(); // still open: not shown twice
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, products.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof unnamed.DefaultCountryDialogFragment).count());

        int de = names.indexOf("Allemagne");
        // Clicking the item at Allemagne's index, with its adapter id, as a tap on that row would.
        countries.performItemClick(null, de, countries.getAdapter().getItemId(de));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("DE", VpnPrefs.getCurrentVpnServerCountry(app));

        Dialog before = ShadowDialog.getLatestDialog();
        products.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After a country is chosen, another pause and resume opens no new dialog: the latest
        // dialog is still the same object.
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void firebaseSourceWithoutDataFallsBackToTheApiSource() {
        // A copy of the defaults with the Firebase server switch turned on. The defaults alone are
        // restored in finally so later tests use the API source.
        Map<String, Object> config = new HashMap<>(RemoteConfigDefaults.DEFAULTS);
        config.put("use_firebase_vpn_server_select", true);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        try {
            startMainScreen();
            // The screen start asked the database for the address set; it has none, so no servers.
            assertTrue(FirebaseVpnServerProvider.INSTANCE.getVpnServers().isEmpty());
            // The Firebase provider holds no servers, yet two are stored, so the stored list came
            // from the API source.
            assertEquals(2, VpnPrefs.getVpnServers(app).size());
            // The component put the Firebase source first (and gave it the app's bus) only because
            // Remote Config turned it on.
            assertNotNull(FirebaseVpnServerProvider.INSTANCE.getEventBus());
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(RemoteConfigDefaults.DEFAULTS);
        }
    }

    /** The main screen as the route opens it, with the server list its start asked for. */
    private ConnectionActivity startMainScreen() {
        // Opening queues a list request, and runListServices runs it before the started screens
        // are drained.
        ConnectionActivity main = open(ConnectionActivity.class, null).get();
        runListServices();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the screens the start opened
        }
        return main;
    }

    /** Runs the server-list service for each start asked so far; returns how many ran. */
    private int runListServices() {
        // Idle first so that requests posted to the main looper are queued. Intents for other
        // services are taken off the queue and skipped. handleIntent runs the request on the test
        // thread. The final idle delivers whatever it posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        int ran = 0;
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (VpnServersListManagerService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildIntentService(VpnServersListManagerService.class, service).create().handleIntent();
                ran++;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ran;
    }

    private <T extends android.app.Activity> ActivityController<T> startNext(Class<T> type) {
        // Pops the next started activity intent, asserts it targets type, and builds the screen
        // from that same intent so its extras carry over.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    private <T extends android.app.Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Built with setup, recorded for closing, then idled so startup work has run before the
        // controller is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static List<String> rowTexts(ServersActivity servers) {
        RecyclerView list = servers.findViewById(Ids.serversRecyclerView);
        // A fixed layout makes the RecyclerView create row views. Only rows that fit in 800 pixels
        // are read, which is enough for the two servers.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's text comes from its android.R.id.text1 view.
            texts.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return texts;
    }
}
