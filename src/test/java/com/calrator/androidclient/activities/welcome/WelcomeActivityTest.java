/*
 * Exercises WelcomeActivity's sign-in, sign-up and forgot-password flows against the server
 * StandIn starts once per class and resets before each test. Each test builds the activity with
 * Robolectric, fills fields with StandIn.type, clicks the fab or a dialog button, and waits with
 * StandIn.await for the activity to finish or for the latest dialog to show some text. Results are
 * then read from the login preferences, VpnPrefs and ApiStandIn's records. The retry test reaches
 * the sign-in presenter by reflection and swaps its pending call for UnknownHostCall, whose clones
 * share one try counter.
 */
package com.calrator.androidclient.activities.welcome;

import static com.calrator.androidclient.activities.StandIn.app;
import static com.calrator.androidclient.activities.StandIn.await;
import static com.calrator.androidclient.activities.StandIn.idle;
import static com.calrator.androidclient.activities.StandIn.latestDialogText;
import static com.calrator.androidclient.activities.StandIn.loginPrefs;
import static com.calrator.androidclient.activities.StandIn.registerOnServer;
import static com.calrator.androidclient.activities.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.R;
import com.calrator.androidclient.activities.ConnectionActivity;
import com.calrator.androidclient.activities.StandIn;
import com.calrator.apistandin.ApiStandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AppComponent3;
import unnamed.DialogHelper;
import unnamed.Ids;
import unnamed.Strings;
import unnamed.VpnPrefs;

/**
 * Sign in, sign up and password recovery from WelcomeActivity, against the API stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * Accounts under this address are created with registerOnServer only in tests that need one to
     * exist already.
     */
    static final String EMAIL = "ann@example.org";
    /**
     * Seven characters, enough for the sign-up form: a 4-character password fails it as too short,
     * while a 5-character one reaches the server.
     */
    static final String PASSWORD = "secret1";

    @BeforeClass
    public static void startServer() {
        // Started once for the class; freshServer clears its accounts before every test.
        StandIn.start();
    }

    @Before
    public void freshServer() {
        StandIn.reset();
    }

    // ---- job 1: sign in ----

    @Test
    public void signInStoresTheAccountAndOpensTheMainScreen() {
        registerOnServer(EMAIL, PASSWORD);
        // A subscription 30 days ahead and test access, so the sign-in can be checked for storing
        // both.
        ApiStandIn.grantSubscription(EMAIL, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30));
        ApiStandIn.allowTestAccess(EMAIL);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        type(welcome, Ids.EMAIL_FIELD, EMAIL);
        type(welcome, Ids.PASSWORD_FIELD, PASSWORD);
        welcome.findViewById(Ids.fab).performClick();
        // The activity finishing is the success signal; it then started ConnectionActivity.
        await(welcome::isFinishing);

        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(ConnectionActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences login = loginPrefs();
        assertNotNull(login.getString("session_token", null));
        assertEquals(EMAIL, login.getString("user_email", null));
        assertEquals(ApiStandIn.userId(EMAIL), login.getString("user_id", null));
        assertTrue(login.getBoolean("allow_test_access", false));
        assertTrue(VpnPrefs.getSubscriptionValidTo(app()) > System.currentTimeMillis());
    }

    @Test
    public void signInNeedsBothFieldsAndShowsTheServersErrorForAWrongPassword() {
        registerOnServer(EMAIL, PASSWORD);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // tapping a field to type is no failed sign-in
        welcome.findViewById(Ids.EMAIL_FIELD).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertNull(ShadowToast.getTextOfLatestToast());

        type(welcome, Ids.EMAIL_FIELD, EMAIL);
        // With the password empty the form is rejected before any request, so idling the looper is
        // enough.
        welcome.findViewById(Ids.fab).performClick();
        idle();
        assertTrue(latestDialogText(), latestDialogText().contains(welcome.getString(Strings.FIELDS_REQUIRED)));

        type(welcome, Ids.PASSWORD_FIELD, "wrong");
        welcome.findViewById(Ids.fab).performClick();
        // This time the message comes from the server, so the test waits for it; the activity
        // stays open and no token is stored.
        await(() -> latestDialogText().contains("Wrong login or password"));
        assertFalse(welcome.isFinishing());
        assertNull(loginPrefs().getString("session_token", null));
    }

    @Test
    public void unknownHostIsRetriedTenTimesThenReported() throws Exception {
        registerOnServer(EMAIL, PASSWORD);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The first fragment's authService field holds the presenter whose pending call is swapped
        // below.
        Object presenter = field(welcome.getSupportFragmentManager().getFragments().get(0), "authService");
        UnknownHostCall unreachable = new UnknownHostCall();
        Field call = presenter.getClass().getDeclaredField("call");
        call.setAccessible(true);
        call.set(presenter, unreachable);
        // The private login method is called directly so the swapped call is used instead of one
        // built from the fields.
        Method login = presenter.getClass().getDeclaredMethod("login");
        login.setAccessible(true);

        login.invoke(presenter);
        await(() -> latestDialogText().contains(welcome.getString(R.string.network_problem_please_check_your_internet_connection)));
        // 11 counts the first try plus 10 retries, each enqueued on a clone that shares the
        // counter.
        assertEquals("the first try and 10 retries", 11, unreachable.tries.get());
        // After giving up the presenter drops its call, which is why the sign-in below sends a new
        // request.
        assertNull(call.get(presenter));

        // given up, the next attempt sends a new request
        type(welcome, Ids.EMAIL_FIELD, EMAIL);
        type(welcome, Ids.PASSWORD_FIELD, PASSWORD);
        welcome.findViewById(Ids.fab).performClick();
        await(welcome::isFinishing);
    }

    // ---- job 2: sign up ----

    @Test
    public void signUpTabRegistersAndSignsIn() {
        // as the anonymous user the main screen signs in: the account, and any subscription, is kept
        AppComponent3 component = ((BaseApplication) app()).getAppComponent();
        // Signs in as the anonymous user first, so the sign-up can be checked for keeping that
        // account's id.
        new DialogHelper(app(), component.apiProvider(), null, null, component.getSession()).startLogin();
        await(() -> loginPrefs().getString("user_id", null) != null);
        String anonymousId = loginPrefs().getString("user_id", null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                WelcomeActivity.createIntent(app(), WelcomeActivity.WelcomeTab.REGISTRATION, false)).setup().get();

        type(welcome, R.id.registration_email, EMAIL);
        type(welcome, R.id.registration_password, PASSWORD);
        welcome.findViewById(Ids.fab).performClick();
        await(welcome::isFinishing);

        assertEquals(ConnectionActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences login = loginPrefs();
        // The server's id for the new address equals the anonymous id, so the sign-up kept the
        // existing account rather than making a second one.
        assertEquals(anonymousId, ApiStandIn.userId(EMAIL));
        assertEquals(anonymousId, login.getString("user_id", null));
        assertEquals(EMAIL, login.getString("web_login", null));
        assertNotNull(login.getString("session_token", null));
        // A fresh account brings no subscription, so the stored end is 0.
        assertEquals("no subscription for a new account", 0, VpnPrefs.getSubscriptionValidTo(app()));
    }

    @Test
    public void signUpChecksTheFormAndShowsTheServersErrorForATakenAddress() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                WelcomeActivity.createIntent(app(), WelcomeActivity.WelcomeTab.REGISTRATION, false)).setup().get();
        // Each row is email, password and expected error: empty address, no at sign, empty name
        // before the at sign, and a 4-character password.
        String[][] cases = {
                {"", PASSWORD, welcome.getString(R.string.email_empty)},
                {"ann.example.org", PASSWORD, welcome.getString(R.string.email_invalid)},
                {"@example.org", PASSWORD, welcome.getString(R.string.email_invalid)},
                {EMAIL, "1234", welcome.getString(R.string.password_too_short)},
        };
        for (String[] c : cases) {
            type(welcome, R.id.registration_email, c[0]);
            type(welcome, R.id.registration_password, c[1]);
            welcome.findViewById(Ids.fab).performClick();
            // These checks run in the form, so idling suffices and no request is awaited.
            idle();
            assertTrue(c[0] + "/" + c[1] + ": " + latestDialogText(), latestDialogText().contains(c[2]));
        }
        // None of the rejected forms reached the server.
        assertNull(ApiStandIn.userId(EMAIL));

        registerOnServer(EMAIL, PASSWORD);
        type(welcome, R.id.registration_email, EMAIL);
        // Five characters pass the form check, so this attempt reaches the server, which rejects
        // the already registered address.
        type(welcome, R.id.registration_password, "12345");
        welcome.findViewById(Ids.fab).performClick();
        await(() -> latestDialogText().contains("already registered"));
        assertFalse(welcome.isFinishing());
    }

    // ---- job 3: forgot password ----

    @Test
    public void forgotPasswordLinkSendsTheResetRequest() {
        registerOnServer(EMAIL, PASSWORD);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        welcome.findViewById(Ids.FORGOT_PASSWORD_LINK).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_email)).setText(EMAIL);
        dialog.findViewById(R.id.btnYes).performClick();
        await(() -> latestDialogText().contains(welcome.getString(R.string.account_information_sent)));
        // The server recorded exactly one reset request, for this address.
        assertEquals(List.of(EMAIL), ApiStandIn.passwordResets());
    }

    @Test
    public void forgotPasswordExtraOpensTheDialogAndItShowsErrors() {
        Intent intent = new Intent(app(), WelcomeActivity.class)
                .putExtra("com.calrator.EXTRA_SHOW_FORGOT_PASSWORD", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.et_email));

        ((TextView) dialog.findViewById(R.id.et_email)).setText("nobody");
        dialog.findViewById(R.id.btnYes).performClick();
        idle();
        assertTrue(latestDialogText().contains(welcome.getString(R.string.email_is_incorrect)));

        ((TextView) dialog.findViewById(R.id.et_email)).setText("nobody@example.org");
        dialog.findViewById(R.id.btnYes).performClick();
        // A well-formed but unknown address is rejected by the server, which records no reset.
        await(() -> latestDialogText().contains("No account has this e-mail address"));
        assertTrue(ApiStandIn.passwordResets().isEmpty());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own class, so a field inherited from a
        // superclass is not found.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A login call whose host never resolves: each try (the call or a clone) fails at once. */
    private static final class UnknownHostCall implements Call<Object> {
        final AtomicInteger tries;

        UnknownHostCall() {
            // A new call starts its own counter; clones get the private constructor so they share
            // it.
            this(new AtomicInteger());
        }

        private UnknownHostCall(AtomicInteger tries) {
            this.tries = tries;
        }

        @Override
        public void enqueue(Callback<Object> callback) {
            tries.incrementAndGet();
            // An UnknownHostException is the failure that makes the presenter retry.
            callback.onFailure(this, new UnknownHostException("api.unreachable.example"));
        }

        @Override
        public Call<Object> clone() {
            // Sharing tries lets the test count retries the presenter makes on clones.
            return new UnknownHostCall(tries);
        }

        @Override
        public Response<Object> execute() {
            // Only enqueue is supported, so a synchronous execute fails the test.
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isExecuted() {
            // Always reports not executed and not canceled.
            return false;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public Request request() {
            // Gives code that reads the request a URL to read.
            return new Request.Builder().url("https://api.unreachable.example/").build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
