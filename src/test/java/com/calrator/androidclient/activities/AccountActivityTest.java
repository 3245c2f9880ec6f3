/*
 * Drives AccountActivity and ConnectionActivity under Robolectric against the ApiStandIn server.
 * The StandIn helpers start that server once for the class and reset it before each test. Each
 * test first seeds the server with registerOnServer and grantSubscription, then signs in through
 * StandIn so the login preferences hold a session. It then builds the activity, clicks its views,
 * and waits with await or idle for a dialog text, a started activity or a preference change.
 * Results are read from three places: the views, the login preferences (session_token, user_id,
 * user_type) and the server itself, through serverAccepts and ApiStandIn.userId.
 */
package com.calrator.androidclient.activities;

import static com.calrator.androidclient.activities.StandIn.app;
import static com.calrator.androidclient.activities.StandIn.await;
import static com.calrator.androidclient.activities.StandIn.idle;
import static com.calrator.androidclient.activities.StandIn.latestDialogText;
import static com.calrator.androidclient.activities.StandIn.loginPrefs;
import static com.calrator.androidclient.activities.StandIn.registerOnServer;
import static com.calrator.androidclient.activities.StandIn.serverAccepts;
import static com.calrator.androidclient.activities.StandIn.signIn;
import static com.calrator.androidclient.activities.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calrator.androidclient.R;
import com.calrator.androidclient.activities.welcome.WelcomeActivity;
import com.calrator.apistandin.ApiStandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import unnamed.VpnPrefs;

/**
 * The account screen (show, change password, sign out, sign up of an anonymous account) and the
 * session check of the main screen's base, against the API stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private static final String EMAIL = "bob@example.org";
    /**
     * Long enough to pass the client's length checks, which the four-character passwords in the
     * validation cases below fail.
     */
    private static final String PASSWORD = "secret1";

    /**
     * The server runs for the whole class; isolation between tests comes from the reset in
     * freshServer, not from a new server.
     */
    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @Before
    public void freshServer() {
        // Most tests register the same e-mail, so the server's accounts and grants must be cleared
        // before each one.
        StandIn.reset();
    }

    // ---- job 4: account screen ----

    @Test
    public void accountScreenShowsTheSignedInAccountOrOffersSignUp() {
        // No sign-in has happened yet in this test, so the screen shows the anonymous layout: no
        // e-mail, the no-subscription text, and only the sign-up button.
        AccountActivity anonymous = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals(View.GONE, anonymous.findViewById(R.id.account_email).getVisibility());
        assertEquals(anonymous.getString(R.string.you_have_no_valid_subscription), text(anonymous, R.id.account_valid_until));
        assertEquals(View.VISIBLE, anonymous.findViewById(R.id.account_sign_up_button).getVisibility());
        assertEquals(View.GONE, anonymous.findViewById(R.id.account_sign_out_button).getVisibility());

        // Forty days ahead. The expected text formats this same instant with the medium date
        // style, so the check holds in any default locale.
        long until = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(40);
        registerOnServer(EMAIL, PASSWORD);
        ApiStandIn.grantSubscription(EMAIL, until);
        // The grant is made before sign-in, so the account the activity reads already carries the
        // forty-day subscription.
        signIn(EMAIL, PASSWORD);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();

        assertEquals(account.getString(R.string.logged_in_as, EMAIL), text(account, R.id.account_email));
        assertEquals(account.getString(R.string.subscription_valid_until,
                DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(until))), text(account, R.id.account_valid_until));
        assertEquals(View.GONE, account.findViewById(R.id.account_sign_up_button).getVisibility());
        assertEquals(View.VISIBLE, account.findViewById(R.id.account_sign_out_button).getVisibility());
        assertEquals(View.VISIBLE, account.findViewById(R.id.account_change_password_button).getVisibility());
    }

    @Test
    public void changePasswordFromTheAccountScreen() {
        registerOnServer(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        // Kept so the test can prove below that a password change stores a different session
        // token.
        String oldSession = loginPrefs().getString("session_token", null);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();

        account.findViewById(R.id.account_change_password_button).performClick();
        // Runs the main looper so the views the click shows exist before they are looked up.
        idle();
        assertEquals(account.getString(R.string.logged_in_as, EMAIL), text(account, R.id.tv_logged_is_as));
        ((CheckBox) account.findViewById(R.id.cb_hide_password)).setChecked(false); // shown, still typed as text
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so the check passes whatever
        // variation flags remain once the password is shown.
        assertEquals(InputType.TYPE_CLASS_TEXT,
                ((TextView) account.findViewById(R.id.et_new_password)).getInputType() & InputType.TYPE_MASK_CLASS);
        type(account, R.id.et_old_password, PASSWORD);
        type(account, R.id.et_new_password, "better2");
        account.findViewById(R.id.btn_change_pwd).performClick();
        // await polls because the request finishes off the main thread; the success dialog is the
        // only sign that it completed.
        await(() -> latestDialogText().contains(account.getString(R.string.password_successfully_changed)));

        assertTrue(serverAccepts(EMAIL, "better2"));
        String newSession = loginPrefs().getString("session_token", null);
        assertNotNull(newSession);
        assertNotEquals(oldSession, newSession);
        // The old-password field is emptied after success, so the form cannot be resent with the
        // old value.
        assertEquals("", text(account, R.id.et_old_password));
    }

    @Test
    public void changePasswordChecksTheFieldsAndShowsTheServersError() {
        registerOnServer(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        // The extra opens the change-password form directly, so the fields can be typed without
        // first clicking the change-password button.
        Intent deepLink = new Intent(app(), AccountActivity.class).putExtra(AccountActivity.EXTRA_OPEN_CHANGE_PASSWORD, true);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, deepLink).setup().get();
        // Each row holds the old password, the new password and the expected dialog text. Both
        // rows fail on the client, so idle suffices where the server case below needs await.
        String[][] cases = {
                {"", "better2", account.getString(R.string.password_is_empty)},
                {PASSWORD, "1234", account.getString(R.string.password_should_have_5_symbols)},
        };
        for (String[] c : cases) {
            type(account, R.id.et_old_password, c[0]);
            type(account, R.id.et_new_password, c[1]);
            account.findViewById(R.id.btn_change_pwd).performClick();
            idle();
            // The dialog text is passed as the failure message, so a mismatch shows what actually
            // appeared.
            assertTrue(latestDialogText(), latestDialogText().contains(c[2]));
        }

        type(account, R.id.et_old_password, "wrong");
        type(account, R.id.et_new_password, "better2");
        account.findViewById(R.id.btn_change_pwd).performClick();
        // This text comes from the server's reply; the next line confirms that the original
        // password still works.
        await(() -> latestDialogText().contains("The old password is wrong"));
        assertTrue(serverAccepts(EMAIL, PASSWORD));
    }

    @Test
    public void signOutClearsTheSessionAndOpensWelcome() throws Exception {
        registerOnServer(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        String session = loginPrefs().getString("session_token", null);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ApiStandIn server = StandIn.start();
        // With the server stopped, the first sign-out request fails and the screen must stay open.
        // The finally block restarts the server on the same port, so the second click and later
        // tests reach it again.
        server.stop(); // a sign-out that fails stays, with the network-problem text
        try {
            account.findViewById(R.id.account_sign_out_button).performClick();
            await(() -> latestDialogText().contains(account.getString(R.string.network_problem_please_check_your_internet_connection)));
        } finally {
            ApiStandIn.start(java.net.URI.create(server.getBaseUrl()).getPort());
        }

        account.findViewById(R.id.account_sign_out_button).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still receives it.
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);

        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes the signed-out account's screens from the task under
        // the welcome screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(loginPrefs().getString("session_token", null));
        // Sign-out also zeroes the stored subscription end, not only the session token.
        assertEquals(0, VpnPrefs.getSubscriptionValidTo(app()));
        assertNotNull(session);

        // the next start signs in anonymously and shows no e-mail of the previous account
        ConnectionActivity main = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        // With no session left, the new main screen signs in anonymously, and a non-null user_id
        // marks that this has finished.
        await(() -> loginPrefs().getString("user_id", null) != null);
        assertEquals("ANONYMOUS", loginPrefs().getString("user_type", null));
        assertNotEquals(EMAIL, text(main, R.id.email_view));
    }

    // ---- job 2: sign up of an anonymous account (SignUpDialogFragment) ----

    @Test
    public void signUpDialogRegistersTheAnonymousAccount() {
        Robolectric.buildActivity(ConnectionActivity.class).setup();
        // Opening the main screen creates the anonymous account whose id the sign-up must keep.
        await(() -> loginPrefs().getString("user_id", null) != null);
        String anonymousId = loginPrefs().getString("user_id", null);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();

        account.findViewById(R.id.account_sign_up_button).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.email)).setText(EMAIL);
        ((TextView) dialog.findViewById(R.id.password)).setText("1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The four-character password is rejected on the client and the dialog stays open, so the
        // same dialog is filled again with a valid password.
        assertTrue(latestDialogText().contains(account.getString(R.string.password_too_short)));

        ((TextView) dialog.findViewById(R.id.password)).setText(PASSWORD);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> latestDialogText().contains(account.getString(R.string.signupSuccess)));

        // The e-mail now maps to the earlier anonymous id, which shows the anonymous account was
        // registered in place rather than replaced by a new one.
        assertEquals(anonymousId, ApiStandIn.userId(EMAIL));
        assertTrue(serverAccepts(EMAIL, PASSWORD));
        assertEquals(View.VISIBLE, account.findViewById(R.id.account_sign_out_button).getVisibility());
    }

    // ---- job 5: session check of SignInRequiredActivity ----

    @Test
    public void sessionCheckSignsInWithoutASessionElseFetchesTheProfile() {
        Robolectric.buildActivity(ConnectionActivity.class).setup();
        await(() -> loginPrefs().getString("user_id", null) != null);
        String anonymousId = loginPrefs().getString("user_id", null);
        // The server already lists the anonymous user under its own id.
        assertEquals(anonymousId, ApiStandIn.userId(anonymousId));

        registerOnServer(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        long until = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(10);
        ApiStandIn.grantSubscription(EMAIL, until);
        // The second start finds a session, so instead of signing in again it fetches the profile
        // and stores its subscription end.
        Robolectric.buildActivity(ConnectionActivity.class).setup();
        // Compared in whole seconds, so millisecond differences from the round trip through the
        // server do not fail the check.
        await(() -> VpnPrefs.getSubscriptionValidTo(app()) / 1000 == until / 1000);
        assertEquals(ApiStandIn.userId(EMAIL), loginPrefs().getString("user_id", null));
    }

    /**
     * Assumes the view with this id is a TextView; anything else throws ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
