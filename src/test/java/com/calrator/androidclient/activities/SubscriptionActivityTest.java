package com.calrator.androidclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInStore;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import com.calrator.androidclient.BaseApplication;

import unnamed.AppComponent3;
import unnamed.DialogHelper;
import unnamed.EventBus2;
import unnamed.Ids;
import unnamed.PaymentProvider;
import unnamed.Strings;
import unnamed.VpnPrefs;

/**
 * The store subscription screen and its test access card, against the billing and API stand-ins.
 * The account is the anonymous one the screen signs in to; only the test's own hooks pay.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    private static final long MONTH = 30L * 24 * 3600 * 1000;
    private static ApiStandIn server;
    private static ActivityController<SubscriptionActivity> screen;
    private static ActivityController<HelpSupportActivity> help;

    @BeforeClass
    public static void startServer() throws Exception {
        server = startApiServer();
    }

    /** The run's one API stand-in (see StandIn). */
    static ApiStandIn startApiServer() {
        return StandIn.start();
    }

    @Before
    public void emptyStores() {
        ApiStandIn.reset();
        StandIn.rearmMainThreadDelivery();
        StandInStore.reset();
    }

    @Test
    public void listsPricesCancelsUnpaidFlowAndVerifiesTestPurchase() throws Exception {
        SubscriptionActivity activity = openFromMainScreen();
        TextView row = firstRow(activity);
        RecyclerView list = activity.findViewById(Ids.products_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // each product at the store's own price for it
        assertEquals("$9.99", row.getText().toString());
        assertEquals("$59.99", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals(activity.getString(Strings.adsEnabledMessage),
                ((TextView) activity.findViewById(Ids.statusText)).getText().toString());

        // the store owns nothing: the flow ends cancelled, nothing is verified or shown
        row.performClick();
        idle();
        assertFalse(dialogTexts().contains(activity.getString(Strings.purchase_success_title)));
        assertFalse(dialogTexts().contains(activity.getString(Strings.error_title)));
        assertFalse(VpnPrefs.isSubscriptionValid(activity));

        String token = "token-" + System.nanoTime();
        StandInStore.setPurchase(BillingClient.ProductType.SUBS, purchase("vpn_subscription_1_month", token, false));
        ApiStandIn.acceptReceipt(token, System.currentTimeMillis() + MONTH);
        row.performClick();
        waitFor(() -> VpnPrefs.isSubscriptionValid(activity));
        assertTrue(dialogTexts().contains(activity.getString(Strings.purchase_success_title)));

        activity.onRefresh();
        waitFor(() -> activity.findViewById(Ids.subscription_active_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(Ids.premium_purchase_container).getVisibility());
    }

    @Test
    public void purchaseTheServerRefusesShowsErrorAndIsConsumed() throws Exception {
        SubscriptionActivity activity = openFromMainScreen();
        TextView row = firstRow(activity);
        StandInStore.setPurchase(BillingClient.ProductType.SUBS,
                purchase("vpn_subscription_1_month", "forged-" + System.nanoTime(), false));
        row.performClick();
        waitFor(() -> dialogTexts().contains(activity.getString(Strings.purchase_error_message)));
        assertFalse(dialogTexts().contains(activity.getString(Strings.purchase_success_title))); // the store's OK is no success
        assertFalse(VpnPrefs.isSubscriptionValid(activity));
        // every server error but a lost session consumes the purchase
        waitFor(() -> {
            final boolean[] owned = {true};
            BillingClient.newBuilder(activity).setListener((r, p) -> { }).enablePendingPurchases().build()
                    .queryPurchasesAsync(com.android.billingclient.api.QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS).build(), (r, list) -> owned[0] = !list.isEmpty());
            idle();
            return !owned[0];
        });
    }

    @Test
    public void testAccessIsRefusedUntilTheAccountAllowsIt() throws Exception {
        SubscriptionActivity activity = openFromMainScreen();
        firstRow(activity);
        View card = activity.findViewById(Ids.premium_account_container);
        assertEquals(View.GONE, card.getVisibility());

        // the login said test access is allowed; the server still decides
        activity.configSignIn.setAllowTestAccess(true);
        activity.configSignIn.setTestAccessButtonLabel("Try for free");
        activity.onRefresh();
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        card.performClick();
        waitFor(() -> dialogTexts().contains("Test access is not available for this account"));
        assertFalse(VpnPrefs.isSubscriptionValid(activity));

        ApiStandIn.allowTestAccess(activity.configSignIn.getUserId(), System.currentTimeMillis() + MONTH);
        card.performClick();
        waitFor(() -> VpnPrefs.isSubscriptionValid(activity));
        waitFor(() -> dialogTexts().contains(activity.getString(Strings.purchase_success_title)));
        assertFalse(activity.configSignIn.isAllowTestAccess());
    }

    @Test
    public void paypalButtonOpensWebPaymentWhenTheProductListCannotLoad() throws Exception {
        SubscriptionActivity first = openFromMainScreen();
        firstRow(first);
        // a pull to refresh asks for the products again: the signed-in account may pay on the web
        first.onRefresh();
        waitFor(() -> first.appSettings.isShowWebPayment());
        closeScreen();

        // the API server can't be reached: no product list, so the screen offers web payment
        server.stop();
        try {
            screen = Robolectric.buildActivity(SubscriptionActivity.class).setup();
            View paypal = screen.get().findViewById(Ids.web_payment_paypal);
            waitFor(paypal::isShown);
            paypal.performClick();
        } finally {
            server = ApiStandIn.start(java.net.URI.create(server.getBaseUrl()).getPort());
        }
        Intent payment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubscriptionPaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(PaymentProvider.PAYPAL, payment.getSerializableExtra(SubscriptionPaymentActivity.paymentSystemExtra));
    }

    /**
     * Signs the device in as the main screen does (DialogHelper's auto-login: a new anonymous account),
     * then opens the subscription screen.
     */
    static SubscriptionActivity openFromMainScreen() throws Exception {
        signIn();
        screen = Robolectric.buildActivity(SubscriptionActivity.class).setup();
        return screen.get();
    }

    /** The event bus outlives a test: the screen leaves it, with the sticky events. */
    @After
    public void closeScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
        if (help != null) {
            help.pause().stop().destroy();
            help = null;
        }
        EventBus2.getDefault().removeAllStickyEvents();
    }

    static void signIn() throws Exception {
        AppComponent3 component = ((BaseApplication) RuntimeEnvironment.getApplication()).getAppComponent();
        // a new account on a reset server: no session or subscription end kept from an earlier test
        component.getSession().setSessionToken(null);
        component.getSession().setUserId(null);
        VpnPrefs.setSubscriptionValidTo(RuntimeEnvironment.getApplication(), 0);
        new DialogHelper(RuntimeEnvironment.getApplication(), component.apiProvider(), null, null,
                component.getSession()).startLogin();
        waitFor(() -> !TextUtils.isEmpty(component.getSession().getUserId()));
    }

    @Test
    public void restoreFromHelpTimesOutWhenNothingIsOwnedThenLogsInWithTheReceipt() throws Exception {
        signIn();
        String firstSession = session();
        help = Robolectric.buildActivity(HelpSupportActivity.class).setup();
        View restore = help.get().findViewById(Ids.helpRestorePurchaseButton);
        restore.performClick();
        idle();
        assertTrue(dialogTexts().contains(help.get().getString(Strings.restoring_purchases)));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(
                com.calrator.androidclient.firebase.FirebaseRemoteConfigHelper.INSTANCE.getRefreshPurchaseWaitingDelay()));
        waitFor(() -> dialogTexts().contains(help.get().getString(Strings.restore_purchase_timeout)));

        String token = "restore-" + System.nanoTime();
        StandInStore.setPurchase(BillingClient.ProductType.SUBS, purchase("vpn_subscription_1_year", token, true));
        ApiStandIn.acceptReceipt(token, System.currentTimeMillis() + MONTH);
        restore.performClick();
        waitFor(() -> dialogTexts().contains(help.get().getString(Strings.restore_success_title)));
        assertFalse(firstSession.equals(session()));
    }

    @Test
    public void purchaseOfAnotherAccountStartsTheRestoreThatSignsIntoIt() throws Exception {
        // account A buys the subscription
        SubscriptionActivity first = openFromMainScreen();
        String owner = first.configSignIn.getUserId();
        String token = "owned-" + System.nanoTime();
        Purchase owned = purchase("vpn_subscription_1_month", token, true);
        StandInStore.setPurchase(BillingClient.ProductType.SUBS, owned);
        ApiStandIn.acceptReceipt(token, System.currentTimeMillis() + MONTH);
        firstRow(first).performClick();
        waitFor(() -> VpnPrefs.isSubscriptionValid(first));
        closeScreen();

        // on a new account the server answers 1404: the restore starts once a restore screen is open
        SubscriptionActivity second = openFromMainScreen();
        assertFalse(owner.equals(second.configSignIn.getUserId()));
        firstRow(second).performClick();
        waitFor(() -> EventBus2.getDefault().getStickyEvent(unnamed.AutoRestoreStartEvent.class) != null);
        StandInStore.setPurchase(BillingClient.ProductType.SUBS, owned);   // the store still reports it
        help = Robolectric.buildActivity(HelpSupportActivity.class).setup();
        waitFor(() -> dialogTexts().contains(help.get().getString(Strings.restore_success_title)));
        // the app's session is now the buyer's (a profile answer for the replaced session, still in
        // flight, may rewrite the stored id until the next fetch)
        assertTrue(StandIn.post(ApiStandIn.PROFILE, "{\"session_token\":\"" + session() + "\"}")
                .contains("\"user_id\":\"" + owner + "\""));
    }

    private static String session() {
        return ((BaseApplication) RuntimeEnvironment.getApplication()).getAppComponent().getSession().getSessionToken();
    }

    static Purchase purchase(String productId, String token, boolean autoRenewing) throws Exception {
        return new Purchase("{\"orderId\":\"GPA." + token + "\",\"productId\":\"" + productId
                + "\",\"purchaseToken\":\"" + token + "\",\"autoRenewing\":" + autoRenewing + "}", "signature");
    }

    /** Waits for the product rows and lays them out; returns the first. */
    private static TextView firstRow(SubscriptionActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(Ids.products_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 3000);
        return (TextView) list.getChildAt(0);
    }

    /** The texts of the dialogs on screen, joined. */
    static String dialogTexts() {
        StringBuilder texts = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                StandIn.collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts.toString();
    }


    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while the API calls run on their threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; last dialog: " + dialogTexts());
    }
}
