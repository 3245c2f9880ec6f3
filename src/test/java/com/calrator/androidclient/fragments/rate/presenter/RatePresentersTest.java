/*
 * Tests the two rate-dialog presenters by attaching hand-written views that record each call as a
 * string, then runs the whole flow on ConnectionActivity. ChangeBarViewPresenterImpl turns a
 * rating into comment show or hide and rating updates; RateClickViewPresenterImpl builds a
 * store-page or support-mail intent, opens it only when the package manager resolves a handler
 * that addHandler registered, and then closes the view. The last test posts DISCONNECTED events on
 * EventBus2 and checks that an unexpected disconnect shows no rate dialog and that only the first
 * user-ended one does.
 */
package com.calrator.androidclient.fragments.rate.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.activities.ConnectionActivity;
import com.calrator.androidclient.activities.MainScreen;
import com.calrator.androidclient.firebase.FirebaseRemoteConfigHelper;
import com.calrator.androidclient.fragments.rate.BaseRateDialogFragment;
import com.calrator.apistandin.ApiStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ChangeBarView;
import unnamed.EventBus2;
import unnamed.Ids;
import unnamed.LogExtractorHelper;
import unnamed.Originator;
import unnamed.StateChangeEvent;
import unnamed.VpnState;
import unnamed.MailTicketWrapper;
import unnamed.OpenStoreHelper;
import unnamed.RateClickView;

/** The rate dialog's presenters, through the view states Moxy finds by the shipped providers. */
@RunWith(RobolectricTestRunner.class)
public class RatePresentersTest {
    private static ApiStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; MainScreen.open in the last test relies on it.
        server = MainScreen.server();
    }

    /**
     * Records calls in order, so tests can compare whole sequences.
     */
    static class BarView implements ChangeBarView {
        final List<String> calls = new ArrayList<>();
        @Override public void updateRating(float rating) { calls.add("updateRating " + rating); }
        @Override public void hideComment() { calls.add("hideComment"); }
        @Override public void showComment() { calls.add("showComment"); }
    }

    static class ClickView implements RateClickView {
        final List<String> calls = new ArrayList<>();
        /**
         * Keeps each opened intent so tests can inspect what the presenter built.
         */
        final List<Intent> intents = new ArrayList<>();
        @Override public void openIntent(Intent intent) { calls.add("openIntent"); intents.add(intent); }
        @Override public void close() { calls.add("close"); }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Built fresh on each call from the application component; used both by the presenter and to
     * build the intents that addHandler registers.
     */
    private MailTicketWrapper mail() {
        BaseApplication base = (BaseApplication) app;
        return new MailTicketWrapper(app, base.getAppComponent().session(), base.getAppComponent().getSettings(), new LogExtractorHelper(app));
    }

    private RateClickViewPresenterImpl clickPresenter() {
        return new RateClickViewPresenterImpl(app.getPackageManager(), new OpenStoreHelper(app), mail());
    }

    private void addHandler(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "handler.app";
        info.activityInfo.name = "handler.app.Main";
        // Without a registered handler the intent doesn't resolve and the presenter only closes,
        // as intentWithNoHandlerOnlyCloses shows.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void lowRatingShowsTheCommentAndZeroIsRaisedToOneStar() {
        ChangeBarViewPresenterImpl presenter = new ChangeBarViewPresenterImpl();
        BarView view = new BarView();
        presenter.attachView(view);
        presenter.updateRatingBar(0f);
        // Zero becomes one star: the view gets updateRating 1.0, then showComment, then
        // updateRating 1.0 again.
        assertEquals(Arrays.asList("updateRating 1.0", "showComment", "updateRating 1.0"), view.calls);
    }

    @Test
    public void goodRatingHidesTheCommentAndReplaysOnReattach() {
        ChangeBarViewPresenterImpl presenter = new ChangeBarViewPresenterImpl();
        BarView view = new BarView();
        presenter.attachView(view);
        presenter.updateRatingBar(4.5f);
        // At 4.5 the comment is hidden first and the rating sent after.
        assertEquals(Arrays.asList("hideComment", "updateRating 4.5"), view.calls);

        presenter.detachView(view);
        BarView again = new BarView();
        presenter.attachView(again);
        // A view attached after detach gets the stored commands again; only their presence is
        // checked, not their order.
        assertTrue(again.calls.contains("hideComment"));
        assertTrue(again.calls.contains("updateRating 4.5"));
    }

    @Test
    public void highRatingOpensTheStorePageThenCloses() {
        Intent store = new OpenStoreHelper(app).openStore();
        // The store intent points at this package's market page; registering a handler for it lets
        // the presenter open it.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        addHandler(store);

        RateClickViewPresenterImpl presenter = clickPresenter();
        ClickView view = new ClickView();
        presenter.attachView(view);
        presenter.onRateClicked(5f, "");
        // A 5-star click opens the store intent and then closes.
        assertEquals(Arrays.asList("openIntent", "close"), view.calls);
        assertEquals(Intent.ACTION_VIEW, view.intents.get(0).getAction());
    }

    @Test
    public void lowRatingOpensTheSupportMailWithRatingAndComment() {
        Intent mail = mail().createEmailIntent(2f, "slow");
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mailto selector limits the share to mail apps; the handler is registered for this
        // intent.
        assertEquals("mailto:", mail.getSelector().getDataString());
        addHandler(mail);

        RateClickViewPresenterImpl presenter = clickPresenter();
        ClickView view = new ClickView();
        presenter.attachView(view);
        // At 2.5 the mail goes to the remote-config support address with the rating and comment in
        // the body.
        presenter.onRateClicked(2.5f, "slow");
        assertEquals(Arrays.asList("openIntent", "close"), view.calls);
        Intent sent = view.intents.get(0);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(FirebaseRemoteConfigHelper.INSTANCE.getContactSupportEmail(), sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Rating: 2.5") && body.contains("Comment: slow"));
    }

    @Test
    public void intentWithNoHandlerOnlyCloses() {
        RateClickViewPresenterImpl presenter = clickPresenter();
        ClickView view = new ClickView();
        presenter.attachView(view);
        // No handler is registered here, so the intent is skipped and only close is called.
        presenter.onRateClicked(4f, "");
        assertEquals(Arrays.asList("close"), view.calls);
    }

    @Test
    public void userEndedConnectionAsksOnceForARatingAndLowOneWritesToSupport() {
        ConnectionActivity main = MainScreen.open().get();
        // Registers a mail handler so the dialog's positive button can start the mail activity.
        addHandler(mail().createEmailIntent(1f, ""));

        EventBus2.getDefault().post(disconnect(true));
        shadowOf(Looper.getMainLooper()).idle();
        // An unexpected disconnect asks for no rating.
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag(BaseRateDialogFragment.getFragmentTag()));

        EventBus2.getDefault().post(disconnect(false));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment rate = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(BaseRateDialogFragment.getFragmentTag());
        AlertDialog dialog = (AlertDialog) rate.getDialog();
        EditText comment = dialog.findViewById(Ids.rate_comment);
        // The comment box starts hidden and appears only once the rating drops to 2 stars.
        assertEquals(View.GONE, comment.getVisibility());
        ((RatingBar) dialog.findViewById(Ids.rating_bar)).setRating(2f);
        assertEquals(View.VISIBLE, comment.getVisibility());
        comment.setText("drops often");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Comment: drops often"));
        // Sending the mail also dismisses the dialog.
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag(BaseRateDialogFragment.getFragmentTag()));

        // Asked at most once in 30 days.
        EventBus2.getDefault().post(disconnect(false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag(BaseRateDialogFragment.getFragmentTag()));
    }

    private static StateChangeEvent disconnect(boolean unexpected) {
        // A DISCONNECTING-to-DISCONNECTED event with user originators on both sides; only the
        // unexpected flag differs between calls.
        return new StateChangeEvent(VpnState.DISCONNECTED, VpnState.DISCONNECTING,
                new StateChangeEvent.Transition(VpnState.DISCONNECTED, null,
                        new Originator.User(), new Originator.User()), unexpected);
    }
}
