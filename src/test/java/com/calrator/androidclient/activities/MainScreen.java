package com.calrator.androidclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.calrator.androidclient.BaseApplication;
import com.calrator.apistandin.ApiStandIn;


import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import de.blinkt.openvpn.core.ProfileManager;

import unnamed.DefaultCountry;
import unnamed.Ids;
import unnamed.VpnPrefs;
import unnamed.VpnProfileSaver;

/**
 * Test side: the program's start up to the main screen (launcher, intro, Continue), signed in
 * anonymously by the API stand-in; then the activity the main screen starts next.
 */
public final class MainScreen {

    private MainScreen() {
    }

    /**
     * The API stand-in, one for the test run: the app's API client reads the base URL once per
     * run, so a later class takes over the port an earlier class's stand-in had.
     */
    public static ApiStandIn server() {
        return StandIn.start();
    }

    /** The main screen after the first-run route, once its auto-login stored a session. */
    public static ActivityController<ConnectionActivity> open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launcher).setup();
        Intent intro = shadowOf(app).getNextStartedActivity();
        Activity introActivity = Robolectric.buildActivity(activityClass(intro), intro).setup().get();
        introActivity.findViewById(Ids.buttonContinue).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(activityClass(main), main).setup();
        Intent connection = shadowOf(app).getNextStartedActivity();
        assertEquals(ConnectionActivity.class.getName(), connection.getComponent().getClassName());
        ActivityController<ConnectionActivity> controller =
                Robolectric.buildActivity(ConnectionActivity.class, connection).setup();
        waitFor(() -> !TextUtils.isEmpty(((BaseApplication) app).getAppComponent().session().getUserId()));
        return controller;
    }

    /** The VPN consent prompt's action, for ShadowVpnService.setPrepareResult. */
    public static final String CONSENT = "test.VPN_CONSENT_PROMPT";

    /**
     * The launcher intent through MainActivity to the main screen (the intro already seen), then
     * until signed in; the VPN tests' waitFor also runs the services the app started.
     */
    public static ActivityController<ConnectionActivity> openPastIntro(Consumer<BooleanSupplier> waitFor) {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launcher).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ConnectionActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ConnectionActivity> controller = Robolectric.buildActivity(ConnectionActivity.class, next).setup();
        waitFor.accept(() -> !TextUtils.isEmpty(app.getAppComponent().session().getUserId()));
        return controller;
    }

    /**
     * The stand-in grants the signed-in account a month; the screen fetches it on resume, and on the
     * next resume the VPN profiles and servers (and, to connect at once, asks for VPN consent).
     */
    public static void subscribe(ActivityController<ConnectionActivity> controller, Consumer<BooleanSupplier> waitFor) {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        ApiStandIn.grantSubscription(app.getAppComponent().session().getUserId(),
                System.currentTimeMillis() + 30L * 86_400_000L);
        controller.pause().resume();
        waitFor.accept(() -> VpnPrefs.isSubscriptionValid(app) && DefaultCountry.isSelected());
        controller.pause().resume();
        // the priority list is stored after the profiles themselves
        waitFor.accept(() -> ProfileManager.getInstance(app).getProfiles().size() == 2 && VpnProfileSaver.INSTANCE.hasVpnProfiles(app));
    }

    /** The user's answer to the consent prompt the screen opened (VpnService.prepare's intent). */
    public static void answerConsent(ConnectionActivity screen, int result) {
        Intent prompt = null;
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(screen).getNextStartedActivityForResult()) != null) {
            if (CONSENT.equals(started.intent.getAction())) {
                prompt = started.intent;
            }
        }
        assertNotNull("no consent prompt", prompt);
        if (result == Activity.RESULT_OK) {
            ShadowVpnService.setPrepareResult(null);
        }
        shadowOf(screen).receiveResult(prompt, result, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Starts the activity the app asked for last, expecting the given class. */
    public static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the main looper until the condition holds (answers of the stand-in arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    /** The activity class an intent names. */
    public static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
