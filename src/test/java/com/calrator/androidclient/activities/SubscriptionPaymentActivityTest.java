package com.calrator.androidclient.activities;

import static com.calrator.androidclient.activities.SubscriptionActivityTest.dialogTexts;
import static com.calrator.androidclient.activities.SubscriptionActivityTest.signIn;
import static com.calrator.androidclient.activities.SubscriptionActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrator.androidclient.services.GetProductsService;
import com.calrator.apistandin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import unnamed.EventBus2;
import unnamed.Ids;
import unnamed.PaymentProvider;
import unnamed.VpnPrefs;

/** Web payment: products from the API, the payment page, and the vpnshield://payment return links. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPaymentActivityTest {
    /**
     * Shared by all tests. The empty-state test stops it and restarts it on the same port, so the
     * base URL the app was given stays valid.
     */
    private static ApiStandIn server;
    /**
     * firstRowAfterProcessRestart reads index 0, which is the first screen a test opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = SubscriptionActivityTest.startApiServer();
    }

    @Before
    public void signedIn() throws Exception {
        // Clears accounts, sessions and receipts, so no token accepted by an earlier test can
        // verify here.
        ApiStandIn.reset();
        signIn();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Sticky events stay in the bus after a test; removing them keeps one test's events from
        // reaching the next test's screens.
        EventBus2.getDefault().removeAllStickyEvents();
    }

    @Test
    public void tapOpensPaymentPageAndPaypalReturnIsVerified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SubscriptionPaymentActivity activity = open(SubscriptionPaymentActivity.createIntent(app, PaymentProvider.PAYPAL));
        RecyclerView list = activity.findViewById(Ids.products_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // RecyclerView creates no child views until it is measured and laid out; with this size
        // the first row exists as child 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 3000);
        TextView row = (TextView) list.getChildAt(0);
        assertEquals("$9.99", row.getText().toString());
        // No GetProductsService runs for the rebuilt screen, so this row can only come from the
        // saved state.
        assertEquals("$9.99", firstRowAfterProcessRestart(activity).getText().toString());

        row.performClick();
        waitFor(activity::isFinishing);
        // getNextStartedActivity takes intents from a queue, so this one is consumed here and is
        // not seen again at the final assertion.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith(System.getProperty("com.calrator.androidclient.BASE_URL") + ApiStandIn.WEB_PAGE + "?sku=vpn_subscription_1_month"));

        // the page sends the browser back to the app with the token the server accepts
        String token = "EC-" + System.nanoTime();
        // Thirty days is 30*24*3600*1000 = 2,592,000,000 ms, which exceeds int range; the 30L
        // keeps the product in long. nanoTime gives a token no earlier run accepted.
        ApiStandIn.acceptReceipt(token, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("vpnshield://payment/paypal/success?token=" + token));
        assertEquals(SubscriptionPaymentActivity.class.getName(),
                app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        // it arrives while a payment screen is on top (singleTop): the screen gets it as a new intent
        SubscriptionPaymentActivity top = open(SubscriptionPaymentActivity.createIntent(app, PaymentProvider.PAYPAL));
        // Delivers the link to the most recently opened controller, the top screen, as onNewIntent
        // would be.
        screens.get(screens.size() - 1).newIntent(back);
        waitFor(top::isFinishing);
        waitFor(() -> VpnPrefs.isSubscriptionValid(app));
        // The payment page intent was already taken from the queue, so the next one is the home
        // screen started after verification.
        assertEquals(ConnectionActivity.class.getName(), nextStartedActivity(app).getComponent().getClassName());
    }

    @Test
    public void returnLinksWithoutAValidPaymentGrantNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a token the server never accepted: the error is shown and the screen stays
        SubscriptionPaymentActivity refused = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("vpnshield://payment/paypal/success?token=EC-forged")));
        waitFor(() -> dialogTexts().contains("The purchase could not be verified"));
        assertFalse(refused.isFinishing());

        // failure links only log; a Paymentwall success goes home and reloads the profile, unverified here
        assertFalse(open(new Intent(Intent.ACTION_VIEW, Uri.parse("vpnshield://payment/paypal/failure"))).isFinishing());
        assertFalse(open(new Intent(Intent.ACTION_VIEW, Uri.parse("vpnshield://payment/paymentwall/failure"))).isFinishing());
        SubscriptionPaymentActivity wall = open(new Intent(Intent.ACTION_VIEW, Uri.parse("vpnshield://payment/paymentwall/success")));
        assertTrue(wall.isFinishing());
        assertEquals(ConnectionActivity.class.getName(), nextStartedActivity(app).getComponent().getClassName());
        assertFalse(VpnPrefs.isSubscriptionValid(app));
    }

    @Test
    public void productsTheServerCannotSendShowTheEmptyStateNotTheSpinner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port is kept so the finally block can restart the server where the app still points.
        int port = URI.create(server.getBaseUrl()).getPort();
        ActivityController<SubscriptionPaymentActivity> screen = Robolectric.buildActivity(SubscriptionPaymentActivity.class,
                SubscriptionPaymentActivity.createIntent(app, PaymentProvider.PAYPAL)).setup();
        screens.add(screen);
        // The server is stopped after the screen asked for products but before the service runs,
        // so the request fails.
        server.stop();
        try {
            GetProductsService service = Robolectric.buildService(GetProductsService.class, productsRequest())
                    .create().startCommand(0, 1).get();
            waitFor(() -> shadowOf(service).isStoppedBySelf());
            // Runs the results the service posted to the main thread before the views are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, screen.get().findViewById(Ids.emptyView).getVisibility());
            assertEquals(View.GONE, screen.get().findViewById(Ids.progressView).getVisibility());
        } finally {
            // This runs even when an assertion fails, so later tests still have a server.
            server = ApiStandIn.start(port);
        }
    }

    /** The screen as Android rebuilds it from its saved state, parceled, after the process died. */
    private TextView firstRowAfterProcessRestart(SubscriptionPaymentActivity activity) {
        Bundle saved = new Bundle();
        screens.get(0).saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        // The round trip through a Parcel fails or drops anything in the state that cannot be
        // parceled, as a real process death would.
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the test's class loader, app classes inside the restored bundle could not be
        // unparceled.
        restored.setClassLoader(getClass().getClassLoader());
        ActivityController<SubscriptionPaymentActivity> again = Robolectric.buildActivity(
                SubscriptionPaymentActivity.class, activity.getIntent()).setup(restored);
        // Added so @After destroys the rebuilt screen too.
        screens.add(again);
        RecyclerView list = again.get().findViewById(Ids.products_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 3000);
        return (TextView) list.getChildAt(0);
    }

    /** Starts the screen and runs the product service it asks for, as Android would. */
    private SubscriptionPaymentActivity open(Intent intent) {
        ActivityController<SubscriptionPaymentActivity> screen =
                Robolectric.buildActivity(SubscriptionPaymentActivity.class, intent).setup();
        screens.add(screen);
        // Runs the service the screen's start requested. Robolectric never runs it on its own.
        Robolectric.buildService(GetProductsService.class, productsRequest()).create().startCommand(0, 1);
        return screen.get();
    }

    /** The product service start the screen asked for. */
    private static Intent productsRequest() {
        Intent service;
        // Services started before this one are taken from the queue and skipped. At least one
        // GetProductsService start must be queued, or service is null and getComponent throws.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!GetProductsService.class.getName().equals(service.getComponent().getClassName()));
        return service;
    }

    /** The next activity started, past the services. */
    private static Intent nextStartedActivity(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }
}
