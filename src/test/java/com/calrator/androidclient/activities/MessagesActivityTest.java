/*
 * Drives the messages inbox under Robolectric. Each test adds messages to ApiStandIn, pulls them
 * into the local MessageDao store with MessagesManager.syncMessages, then opens MessagesActivity
 * and acts on its EnhancedListView by touch, button click or menu item. Both ApiStandIn and the
 * store persist across tests, so reset runs before every test. The list is given a fixed 480 by
 * 800 layout so that its rows exist as children to inspect. Assertions compare the adapter count
 * on screen with the row count in the store, because a swipe delete only reaches the store once
 * its undo lapses.
 */
package com.calrator.androidclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrator.androidclient.R;
import com.calrator.androidclient.dao.Message;
import com.calrator.androidclient.dao.MessageDao;
import com.calrator.androidclient.net.messages.MessagesManager;
import com.calrator.androidclient.util.VPNShieldConfig;
import com.calrator.androidclient.util.VpnShieldComponentLoader;
import com.calrator.apistandin.ApiStandIn;
import com.core.androidclient.services.notification.INotificationHelper;

import java.time.Duration;
import java.util.List;

import de.timroes.android.listview.EnhancedListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The messages inbox: MessagesManager fills it from the API stand-in; MessagesActivity lists it, marks
 * it read, deletes by swipe (with undo) or button, and clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {
    /**
     * Set once for the whole class in startServer.
     */
    private static ApiStandIn server;

    /**
     * The Robolectric application, used as the context for syncing, for the DAO and for the
     * notification checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = com.calrator.androidclient.BackgroundJobsTest.startStandIn();
    }

    @Before
    public void reset() throws Exception {
        // Runs before each test so that messages queued in ApiStandIn by an earlier test are not
        // synced again.
        ApiStandIn.reset();
        com.calrator.androidclient.BackgroundJobsTest.forgetNotificationManager();
        // Granted so that code posting message notifications runs as it would with the permission
        // given.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Synced messages are listed newest first, marked read on opening, and their notification goes. */
    @Test
    public void inboxListsSyncedMessagesAndMarksThemRead() throws Exception {
        // Title and text are passed Base64 encoded, built by the base64 helper below; the third
        // argument is left null in every call in this class.
        ApiStandIn.addMessage(base64("First"), base64("one"), null);
        Thread.sleep(1100); // the server dates messages in seconds
        ApiStandIn.addMessage(base64("Second"), base64("two"), null);
        MessagesManager.getInstance().syncMessages(app);
        // After the sync both messages are stored unread; the query counts rows whose
        // Message_is_read property is false.
        assertEquals(2, dao().queryBuilder().where(MessageDao.Properties.Message_is_read.eq(false)).count());

        // open lays out the list, so getChildAt returns real rows.
        EnhancedListView list = open().findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Newest comes first. "Second" was added about 1.1 s after "First", so at whole-second
        // dating its date is later and it takes row 0. endsWith allows the title view to hold text
        // before the title.
        assertTrue(title(list, 0).endsWith("Second"));
        assertTrue(title(list, 1).endsWith("First"));
        // Opening the screen has marked both stored messages read.
        assertEquals(0, dao().queryBuilder().where(MessageDao.Properties.Message_is_read.eq(false)).count());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id checked is the MESSAGES category id; null means no messages
        // notification is posted any longer.
        assertNull(shadowOf(manager).getNotification(INotificationHelper.Category.MESSAGES.id));
    }

    /** A sync asks only for messages after the newest stored one; a message sent again comes back unread. */
    @Test
    public void syncFetchesOnlyNewerMessages() {
        ApiStandIn.addMessage(base64("Old"), base64("old"), null);
        MessagesManager.getInstance().syncMessages(app);
        Message old = dao().loadAll().get(0);
        // Old is marked read by hand so a later refetch can be told apart by its read flag, as the
        // last sync in this test shows.
        old.setMessage_is_read(true);
        dao().update(old);

        ApiStandIn.addMessage(base64("New"), base64("new"), null);
        MessagesManager.getInstance().syncMessages(app);
        // Two rows, with Old still read, show that only New was fetched; a refetched Old would
        // have come back unread.
        assertEquals(2, dao().count());
        assertTrue(dao().load(old.getMessage_id()).getMessage_is_read());

        // With no last message id stored, the next sync asks for every message. The count stays at
        // 2 because the refetched Old replaces the stored row instead of adding one, and its read
        // flag is reset to false.
        VPNShieldConfig.getInstance(app).setLastMessageId(null);
        MessagesManager.getInstance().syncMessages(app);
        assertEquals(2, dao().count());
        assertFalse(dao().load(old.getMessage_id()).getMessage_is_read());
    }

    /** A swipe removes a row with an undo; undone it comes back, otherwise it is deleted when the undo lapses. */
    @Test
    public void swipeDeletesWithUndo() {
        ApiStandIn.addMessage(base64("A"), base64("a"), null);
        ApiStandIn.addMessage(base64("B"), base64("b"), null);
        MessagesManager.getInstance().syncMessages(app);
        EnhancedListView list = open().findViewById(android.R.id.list);

        // The swipe takes row 0 out of the adapter at once, while the store still holds it.
        swipe(list, 0);
        assertEquals(1, list.getAdapter().getCount());
        list.undo();
        assertEquals(2, list.getAdapter().getCount());
        // The store count is still 2, so nothing was deleted before the undo.
        assertEquals(2, dao().count());

        swipe(list, 0);
        // Advancing the main looper clock by 6 seconds lets the pending undo lapse, and the row is
        // then deleted from the store.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, dao().count());
        assertEquals(1, list.getAdapter().getCount());
    }

    /** The row's delete button and "clear all" (after confirming) both empty the store. */
    @Test
    public void deleteButtonAndClearAll() {
        ApiStandIn.addMessage(base64("A"), base64("a"), null);
        ApiStandIn.addMessage(base64("B"), base64("b"), null);
        ApiStandIn.addMessage(base64("C"), base64("c"), null);
        MessagesManager.getInstance().syncMessages(app);
        MessagesActivity activity = open();
        EnhancedListView list = activity.findViewById(android.R.id.list);

        // The first ImageButton in row 0 serves as its delete button. The click removes the row
        // and leaves an undo pending.
        findButton((ViewGroup) list.getChildAt(0)).performClick();
        assertEquals(2, list.getAdapter().getCount());
        // discardUndo commits the pending delete at once, without waiting for it to lapse, so the
        // store drops from 3 to 2.
        list.discardUndo();
        assertEquals(2, dao().count());

        shadowOf(activity).clickMenuItem(R.id.clear_all);
        // Idling lets the confirmation dialog show before ShadowDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // the "OK" button
        // Idle again so the deletion and the list refresh started by the confirmation have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dao().count());
        assertEquals(0, list.getAdapter().getCount());

        // the action bar holds the menu and Up, which goes to the main screen
        assertTrue((activity.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up arrives as a menu item with id android.R.id.home; the started intent is read from the
        // shadow's queue of started activities.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------- helpers

    private MessagesActivity open() {
        // setup runs create, start, resume and visible. The idle then flushes work posted to the
        // main looper during startup.
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class,
                new Intent(app, MessagesActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View list = activity.findViewById(android.R.id.list);
        // An explicit measure and layout at 480 by 800 makes the list create its child row views,
        // which title, swipe and findButton read by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return activity;
    }

    private MessageDao dao() {
        // The same store that the sync writes and whose counts the tests compare with the screen.
        return VpnShieldComponentLoader.getInstance(app).getDaoSession().getMessageDao();
    }

    private static String title(EnhancedListView list, int position) {
        // position is a child index, which matches the adapter position only while the list is
        // scrolled to the top, as it is in these tests.
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_message_title)).getText().toString();
    }

    /** A finger drag across most of the row, as the user swipes it away. */
    private static void swipe(EnhancedListView list, int position) {
        View row = list.getChildAt(position);
        // The drag runs along the row's vertical middle: for a row spanning 0 to 100, y = 0 + 100
        // / 2 = 50.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All four events share downTime t, so the list sees one gesture: down at x 10, moves to
        // 200 and 400, up at 400. That is a 390 pixel drag over 150 ms across a 480 wide list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 400, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 400, y, 0));
    }

    /**
     * Depth-first search in child order. Returns the first ImageButton found, or null when the
     * group holds none.
     */
    private static View findButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageButton) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findButton((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String base64(String text) {
        // NO_WRAP keeps the encoding on one line without a trailing newline. getBytes uses the
        // platform charset, which gives the same bytes for these ASCII texts.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }
}
