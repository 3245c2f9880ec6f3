package com.calrator.androidclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calrator.androidclient.R;
import com.calrator.androidclient.firebase.FirebaseRemoteConfigHelper;
import com.calrator.apistandin.ApiStandIn;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import unnamed.Ids;
import unnamed.Strings;
import unnamed.TextDialogFragment;

/** Help and support from the main screen's menu, the feedback form it opens, and the in-app web page. */
@RunWith(RobolectricTestRunner.class)
public class HelpSupportActivityTest {
    private static ApiStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainScreen.server();
    }

    @Test
    public void helpOpensLinksFeedbackAndRestore() {
        // open walks the first-run route to the main screen and waits for a session; next then
        // builds whatever activity the app asked for last.
        shadowOf(MainScreen.open().get()).clickMenuItem(Ids.HELP_ITEM);
        HelpSupportActivity help = MainScreen.next(HelpSupportActivity.class).get();

        help.findViewById(Ids.helpPrimaryLinkButton).performClick();
        // Link buttons fire ACTION_VIEW intents, which the help activity's own shadow records.
        Intent link = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(help.getString(Strings.helpPrimaryLinkUrl), link.getDataString());
        help.findViewById(Ids.helpSecondaryLinkButton).performClick();
        assertEquals(help.getString(Strings.helpSecondaryLinkUrl), shadowOf(help).getNextStartedActivity().getDataString());

        help.findViewById(Ids.helpRestorePurchaseButton).performClick();
        // The dialog fragment is committed through posted work, so the looper must idle before the
        // fragment manager can find it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(help.getSupportFragmentManager().findFragmentByTag(TextDialogFragment.TAG));

        help.findViewById(Ids.helpFeedbackButton).performClick();
        MainScreen.next(FeedbackActivity.class);
    }

    @Test
    public void feedbackChecksTheFormThenSendsTheTicket() {
        shadowOf(MainScreen.open().get()).clickMenuItem(Ids.HELP_ITEM);
        HelpSupportActivity help = MainScreen.next(HelpSupportActivity.class).get();
        help.findViewById(Ids.helpFeedbackButton).performClick();
        FeedbackActivity feedback = MainScreen.next(FeedbackActivity.class).get();
        int sent = ApiStandIn.tickets().size();

        // The checks run in a fixed order: no topic gives the category message, then an empty
        // question, then a malformed e-mail such as "me"; only once all three pass does the ticket
        // go out.
        send(feedback);
        assertEquals(feedback.getString(R.string.please_select_category_of_request), shownMessage());
        feedback.findViewById(R.id.support_topic_connection).performClick();
        send(feedback);
        assertEquals(feedback.getString(R.string.error_empty_question), shownMessage());
        EditText question = feedback.findViewById(R.id.support_question);
        question.setText("No connection on hotel Wi-Fi");
        EditText email = feedback.findViewById(R.id.support_email);
        email.setText("me");
        send(feedback);
        assertEquals(feedback.getString(R.string.email_is_incorrect), shownMessage());
        email.setText("me@example.com");
        send(feedback);

        // The API answer arrives on the main looper later, so waitFor idles it until the success
        // dialog shows.
        MainScreen.waitFor(() -> feedback.getString(R.string.your_question_was_successfully_submitted).equals(shownMessage()));
        assertEquals(sent + 1, ApiStandIn.tickets().size());
        // The new ticket sits at the index equal to the old count.
        JsonNode ticket = ApiStandIn.tickets().get(sent);
        assertEquals(feedback.getString(R.string.question_topic_connection), ticket.get("topic").asText());
        assertEquals("me@example.com", ticket.get("email").asText());
        String text = ticket.get("question").asText();
        // The form appends a dashed separator and the system information below the user's
        // question.
        assertTrue(text, text.startsWith("No connection on hotel Wi-Fi\n-----------\nSystem information"));
        assertFalse(ticket.get("user").asText().isEmpty());
        assertTrue(ticket.has("validTo") && ticket.has("verbose_logs"));
        // A successful send clears the question field.
        assertEquals("", question.getText().toString());
    }

    /**
     * A ticket the API can't take (the server is down) goes as an e-mail to the support address
     * when an e-mail app is there: the topic as subject, the question and reply address in the
     * text, the log attached through the FileProvider.
     */
    @Test
    public void ticketThatCannotBeSentGoesAsEmailWithTheLogAttached() throws Exception {
        shadowOf(MainScreen.open().get()).clickMenuItem(Ids.HELP_ITEM);
        HelpSupportActivity help = MainScreen.next(HelpSupportActivity.class).get();
        help.findViewById(Ids.helpFeedbackButton).performClick();
        FeedbackActivity feedback = MainScreen.next(FeedbackActivity.class).get();
        // This handler is registered only after the first failed send, so the first send exercises
        // the case with no e-mail app.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // A known log line, so the attached log file can be checked for it at the end.
        unnamed.Logger2.warning(getClass(), "a line for the log");

        feedback.findViewById(R.id.support_topic_connection).performClick();
        ((EditText) feedback.findViewById(R.id.support_question)).setText("No connection");
        ((EditText) feedback.findViewById(R.id.support_email)).setText("me@example.com");
        // The port is read before stopping, so the restart binds the same one; the app's API
        // client keeps the base URL it read once.
        int port = Uri.parse(server.getBaseUrl()).getPort();
        server.stop();
        try {
            send(feedback); // with no e-mail app: the network-problem text
            MainScreen.waitFor(() -> feedback.getString(R.string.network_problem_please_check_your_internet_connection).equals(shownMessage()));
            // Registers the fake app as a handler for ACTION_SEND, so the second send takes the
            // e-mail path.
            shadowOf(feedback.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND), mailApp);
            send(feedback);
            // peek rather than get, so the intent stays in the queue for the assertions below.
            MainScreen.waitFor(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        } finally {
            server = ApiStandIn.start(port);
        }
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mailto selector limits the choice of handler to e-mail apps.
        assertEquals("mailto:", mail.getSelector().getDataString());
        assertEquals(FirebaseRemoteConfigHelper.INSTANCE.getContactSupportEmail(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(feedback.getString(R.string.question_topic_connection), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("No connection\n\nReply to: me@example.com\n") && text.contains("System information"));
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI's feedback_attachments segment is the FileProvider's name for the cache folder
        // where the log file is written, checked below.
        assertEquals("content://com.calrator.androidclient.provider/feedback_attachments/verbose_log.txt", log.toString());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        java.io.File logFile = new java.io.File(feedback.getExternalCacheDir(), ".feedback_attachments/verbose_log.txt");
        assertTrue(new String(java.nio.file.Files.readAllBytes(logFile.toPath())).contains("a line for the log"));
    }

    @Test
    public void webPageLoadsTheUrlKeepsLinksInsideAndBackWalksHistory() {
        // The second URL is the same page with a query, serving as a link followed inside the
        // page.
        String page = server.getBaseUrl() + ApiStandIn.WEB_PAGE;
        String link = server.getBaseUrl() + ApiStandIn.WEB_PAGE + "?page=2";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
        ActivityController<OpenWebpageActivity> controller = Robolectric.buildActivity(OpenWebpageActivity.class, intent).setup();
        OpenWebpageActivity activity = controller.get();
        WebView webView = activity.findViewById(Ids.webpageWebView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(page, shadow.getLastLoadedUrl());

        // Returning true means the client handles the link itself: it loads the link in the same
        // WebView and starts no external activity.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadow.getLastLoadedUrl());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        shadow.pushEntryToHistory(page);
        shadow.pushEntryToHistory(link);
        // With two history entries, back goes back in the WebView and the key counts as handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The count stays at 1, because after one goBack there is no earlier entry to return to.
        assertEquals(1, shadow.getGoBackInvocations());

        // After a rotation links still stay inside the restored page.
        WebView recreated = controller.recreate().get().findViewById(Ids.webpageWebView);
        // recreate destroys the activity and builds a new instance; the new WebView's client must
        // still keep links inside.
        assertTrue(shadowOf(recreated).getWebViewClient().shouldOverrideUrlLoading(recreated, link));
    }

    private static void send(FeedbackActivity feedback) {
        feedback.findViewById(Ids.feedbackSendButton).performClick();
        // Idling lets the click's posted work run, so any dialog it opens is showing when
        // shownMessage is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last, or null. */
    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed still counts as the latest, so isShowing
        // filters it out.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        // Dialogs without the standard message view give null.
        return message == null ? null : message.getText().toString();
    }
}
