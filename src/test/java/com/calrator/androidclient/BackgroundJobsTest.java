package com.calrator.androidclient;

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
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.calrator.androidclient.activities.MainActivity;
import com.calrator.androidclient.activities.MessagesActivity;
import com.calrator.androidclient.dao.Message;
import com.calrator.androidclient.dao.MessageDao;
import com.calrator.androidclient.push_messaging.GcmIntentService;
import com.calrator.androidclient.push_messaging.PushRegistrationHelper;
import com.calrator.androidclient.push_messaging.firebase.VpnFirebaseMessagingService;
import com.calrator.androidclient.services.WifiMonitorService;
import com.calrator.androidclient.util.AnalyticsHelper;
import com.calrator.androidclient.util.MonitorServiceHelper;
import com.calrator.androidclient.util.VpnShieldComponentLoader;
import com.calrator.apistandin.ApiStandIn;
import com.core.androidclient.services.notification.INotificationHelper;
import com.core.androidclient.util.ConfigHelper;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.EventBus2;
import unnamed.NetworkEvent;
import unnamed.Strings;
import unnamed.Subscribe;

/**
 * The background jobs as the system delivers them: boot and connectivity broadcasts, the Wi-Fi monitor
 * service, push messages (FCM and GCM) and the analytics calls.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        startStandIn();
    }

    /** The run's one API stand-in (see StandIn). */
    public static ApiStandIn startStandIn() {
        return com.calrator.androidclient.activities.StandIn.start();
    }

    @Before
    public void reset() throws Exception {
        ApiStandIn.reset();
        forgetNotificationManager();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) {
            // drop what the start opened
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (tasks finish on their own threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    // ---------------- boot

    @Test
    public void bootOpensMainScreenForSignedInUser() {
        app.getAppComponent().session().setSessionToken("session-1");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void bootOpensNothingSignedOutOrWithStatusOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.getAppComponent().session().setSessionToken("session-1");
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(Strings.key_status), false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---------------- Wi-Fi monitor and network change

    /**
     * The monitor service as the helper starts it once the user has agreed to the VPN: foreground
     * with its status notification. Without that consent the helper starts nothing, nor does its
     * auto-start without a subscription.
     */
    @Test
    public void monitorServiceStartsInForegroundWithStatus() {
        app.getAppComponent().session().setSessionToken("session-1");
        assertFalse(new MonitorServiceHelper().startMonitorService(app));
        assertNull(shadowOf(app).getNextStartedService());

        ShadowVpnService.setPrepareResult(null); // the user agreed to the VPN
        assertTrue(new MonitorServiceHelper().autoStartMonitorService(app));
        assertNull(shadowOf(app).getNextStartedService()); // by itself only with a subscription
        assertTrue(new MonitorServiceHelper().startMonitorService(app));
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(WifiMonitorService.class.getName(), intent.getComponent().getClassName());

        WifiMonitorService service = Robolectric.buildService(WifiMonitorService.class, intent).create().startCommand(0, 1).get();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(foreground);
        assertEquals(app.getString(Strings.monitorNotificationTitle),
                shadowOf(foreground).getContentTitle().toString());
    }

    /**
     * Signed out the monitor runs without a status notification; network changes then reach the app
     * only for a paying user while ads are on (the default).
     */
    @Test
    public void signedOutMonitorRunsQuietlyAndIgnoresNetworkForFreeUser() {
        WifiMonitorService service = Robolectric.buildService(WifiMonitorService.class).create().startCommand(0, 1).get();
        assertNull(shadowOf(service).getLastForegroundNotification());
        Recorder recorder = new Recorder();
        EventBus2.getDefault().register(recorder);
        try {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            assertTrue(recorder.events.isEmpty());
        } finally {
            EventBus2.getDefault().unregister(recorder);
        }
    }

    public static class Recorder {
        final List<NetworkEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(NetworkEvent event) {
            events.add(event);
        }
    }

    // ---------------- push messages

    /** An FCM data message from the backend: the inbox gets the server's messages and a notification opens it. */
    @Test
    public void firebasePushAddsInboxEntryAndNotification() {
        ApiStandIn.addMessage(base64("Server news"), base64("Read this"), null);
        Bundle data = new Bundle();
        data.putString("type", "info");
        data.putString("message", "You have a new message");
        VpnFirebaseMessagingService service = Robolectric.buildService(VpnFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        idle();

        List<Message> inbox = messageDao().loadAll();
        assertEquals(1, inbox.size());
        assertEquals("Server news", inbox.get(0).getTitle());
        assertFalse(inbox.get(0).getMessage_is_read());

        Notification shown = notification(INotificationHelper.Category.MESSAGES);
        assertEquals("You have a new message", shadowOf(shown).getContentText().toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MessagesActivity.class.getName(), tap.getComponent().getClassName());
    }

    /** Rules of the push: a silent push syncs without a notification; a payload with no type only shows its text. */
    @Test
    public void silentPushSyncsQuietlyAndPlainPushOnlyNotifies() {
        ApiStandIn.addMessage(base64("Quiet"), base64("text"), null);
        Bundle silent = new Bundle();
        silent.putString("type", "silent_push");
        Robolectric.buildService(VpnFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(silent));
        idle();
        assertEquals(1, messageDao().count());
        assertNull(notification(INotificationHelper.Category.MESSAGES));

        Bundle plain = new Bundle();
        plain.putString("gcm.n.title", "Hello");
        plain.putString("gcm.n.body", "Plain text");
        Robolectric.buildService(VpnFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(plain));
        idle();
        assertEquals(1, messageDao().count());
        Notification shown = notification(INotificationHelper.Category.MESSAGES);
        assertEquals("Hello", shadowOf(shown).getContentTitle().toString());
    }

    /** A GCM broadcast: the receiver hands it to GcmIntentService, whose handler stores and notifies; code 300 opens the contact form. */
    @Test
    public void gcmBroadcastReachesHandlerThroughIntentService() throws Exception {
        ApiStandIn.addMessage(base64("Over GCM"), base64("text"), null);
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("type", "warning").putExtra("message", "raw").putExtra("code", "300");
        app.sendBroadcast(push);
        idle();
        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());

        Robolectric.buildService(GcmIntentService.class, handed).create().startCommand(0, 1);
        await(() -> messageDao().count() == 1);
        await(() -> notification(INotificationHelper.Category.MESSAGES) != null);
        Notification shown = notification(INotificationHelper.Category.MESSAGES);
        assertEquals(app.getString(R.string.msg_body_300), shadowOf(shown).getContentText().toString());
        assertEquals("com.calrator.androidclient.activities.FeedbackActivity",
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The device's push token reaches the API stand-in and is kept once the server accepts it. */
    @Test
    public void pushTokenIsRegisteredOnServer() throws Exception {
        Activity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        new PushRegistrationHelper(activity).checkRegistration();
        await(() -> !ApiStandIn.pushTokens().isEmpty());
        String token = ApiStandIn.pushTokens().keySet().iterator().next();
        await(() -> token.equals(com.calrator.androidclient.util.VPNShieldConfig.Gcm.getPrefsGcmRegId(app)));
    }

    // ---------------- analytics

    /** The alive ping goes to the analytics stand-in at most once per interval. */
    @Test
    public void pingIsSentOncePerInterval() {
        assertEquals(0, ConfigHelper.readLastPingTime(app));
        AnalyticsHelper.checkAndSendPingEvent(app);
        long first = ConfigHelper.readLastPingTime(app);
        assertTrue(first > 0);
        AnalyticsHelper.checkAndSendPingEvent(app);
        assertEquals(first, ConfigHelper.readLastPingTime(app));
    }

    // ---------------- helpers

    private MessageDao messageDao() {
        return VpnShieldComponentLoader.getInstance(app).getDaoSession().getMessageDao();
    }

    private Notification notification(INotificationHelper.Category category) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(category.id);
    }

    /**
     * The older NotificationHelper is a process singleton that keeps the first NotificationManager it
     * met; each test has a new application, so it is pointed at the current one.
     */
    public static void forgetNotificationManager() throws Exception {
        Object helper = com.calrator.androidclient.services.notification.NotificationHelper.getInstance(RuntimeEnvironment.getApplication());
        java.lang.reflect.Field manager = helper.getClass().getDeclaredField("mManager");
        manager.setAccessible(true);
        manager.set(helper, RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static String base64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }
}
