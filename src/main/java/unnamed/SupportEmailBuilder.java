/*
 * Builds email intents for support tickets and rating feedback, each addressed to the contact
 * address from FirebaseRemoteConfigHelper. Every intent uses ACTION_SEND with an ACTION_SENDTO
 * "mailto:" selector, so only apps that handle mailto links resolve it. Subclasses supply the
 * rating subject, the comment footer and the ticket body. The ticket path also writes the verbose
 * log and an optional screenshot to the external cache and attaches them as FileProvider content
 * URIs. canSendEmail is true only when remote config allows email support and some activity
 * resolves that intent.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import com.calrator.androidclient.firebase.FirebaseRemoteConfigHelper;
import com.calrator.androidclient.net.models.SupportTicketRequestData;
import com.calrator.androidclient.util.AppSettings;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

public abstract class SupportEmailBuilder extends ContextBound implements SupportIntentProvider {
    private final AppSettings.LoginPrefs configSignIn;
    private final AppSettings vpnShieldConfig;
    private final LogExtractor logExtractor;
    private final DateFormat dateFormat;
    private final String separator;

    public SupportEmailBuilder(Context context, AppSettings.LoginPrefs configSignIn, AppSettings vpnShieldConfig, LogExtractor logExtractor) {
        super(context);
        Preconditions.checkParameterNotNull(context, "context");
        Preconditions.checkParameterNotNull(configSignIn, "configSignIn");
        Preconditions.checkParameterNotNull(vpnShieldConfig, "vpnShieldConfig");
        Preconditions.checkParameterNotNull(logExtractor, "logExtractor");

        this.configSignIn = configSignIn;
        this.vpnShieldConfig = vpnShieldConfig;
        this.logExtractor = logExtractor;

        // Locale.US keeps the fixed pattern's digits independent of the device locale; subclasses
        // reach it through getDateFormat.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
        // Marks the start and end of buildSystemInfoBlock.
        this.separator = "-----------";
    }

    public abstract String buildRatingSubject(float rating);

    public abstract String formatComment(String comment);

    /**
     * With rating 4 and comment "slow", the body is "\nRating: 4.0\nComment: slow\n", followed by
     * formatComment("") and a final newline.
     */
    private String buildBody(float rating, String comment) {
        StringBuilder bodyBuilder = new StringBuilder();

        bodyBuilder.append("\n")
                .append("Rating: ")
                .append(rating)
                .append("\n")
                .append("Comment: ")
                .append(comment)
                .append("\n")
                .append(formatComment(""))
                .append("\n");

        return bodyBuilder.toString();
    }

    /**
     * The selector limits resolution to mailto handlers, while the outer ACTION_SEND still carries
     * the extras and attachments.
     */
    private Intent createEmailIntent() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        Intent selector = new Intent(Intent.ACTION_SENDTO);
        selector.setData(Uri.parse("mailto:"));
        emailIntent.setSelector(selector);
        return emailIntent;
    }

    private Uri createAttachmentUri(File file) {
        // The authority is the application package name plus ".provider". It must match a
        // FileProvider declared by the app whose paths cover the attachment folder, or
        // getUriForFile throws.
        String authority = getContext().getApplicationContext().getPackageName() + ".provider";
        return FileProvider.getUriForFile(getContext(), authority, file);
    }

    public Intent buildRatingIntent(float rating, String comment) {
        return buildRatingEmail(rating, comment);
    }

    @Override  
    public Intent createTicketIntent(SupportTicketRequestData supportTicketRequestData) {
        Preconditions.checkParameterNotNull(supportTicketRequestData, "supportTicketRequestData");
        return buildTicketEmail(
                supportTicketRequestData.getQuestion(),
                supportTicketRequestData.getTopic(),
                supportTicketRequestData.getUserEmail(),
                supportTicketRequestData.getScreenshot()
        );
    }

    @Override  
    public Intent createRatingFeedbackIntent(Float rating, String comment) {
        return buildRatingIntent(rating, comment);
    }

    @Override  
    public Intent createTicketIntentWithAttachment(String question, String topic, String email, byte[] screenshot) {
        return buildTicketEmail(question, topic, email, screenshot);
    }

    @Override  
    public boolean canSendEmail() {
        return isSupportEmailAvailable();
    }

    /**
     * Remote config is checked first, so the package manager is queried only when email support is
     * enabled; resolveActivity returns null when no app handles the mailto selector.
     */
    public final boolean isSupportEmailAvailable() {
        FirebaseRemoteConfigHelper configHelper = FirebaseRemoteConfigHelper.INSTANCE;
        if (!configHelper.getAllowContactSupportViaEmail()) {
            return false;
        }

        Intent emailIntent = createEmailIntent();
        ComponentName emailResolved = emailIntent.resolveActivity(getContext().getPackageManager());
        return emailResolved != null;
    }

    /**
     * Places userInfo between two separator lines with no newline added after it, so userInfo's
     * own trailing line break decides whether the closing separator starts a new line.
     */
    public final String buildSystemInfoBlock() {
        StringBuilder currentConfig = new StringBuilder();
        String userInfo = SupportTicketRequestData.getAdditionalSystemInfoString(getContext(), vpnShieldConfig);

        currentConfig.append(separator)
                .append("\n")
                .append(userInfo)
                .append(separator)
                .append("\n");

        return currentConfig.toString();
    }

    protected final AppSettings.LoginPrefs getConfigSignIn() {
        return configSignIn;
    }

    protected final DateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * The recipient goes in a one-element array because EXTRA_EMAIL expects String[].
     */
    public final Intent buildRatingEmail(float rating, String comment) {
        Intent emailIntent = createEmailIntent();
        FirebaseRemoteConfigHelper configHelper = FirebaseRemoteConfigHelper.INSTANCE;

        emailIntent.putExtra(
                android.content.Intent.EXTRA_EMAIL,
                new String[]{configHelper.getContactSupportEmail()}
        );
        emailIntent.putExtra(
                android.content.Intent.EXTRA_SUBJECT,
                buildRatingSubject(rating)
        );
        emailIntent.putExtra(
                android.content.Intent.EXTRA_TEXT,
                buildBody(rating, comment)
        );

        return emailIntent;
    }

    /**
     * Uses the topic unchanged as the subject. The attachment count picks the action: none leaves
     * ACTION_SEND with no stream, one is sent as a single EXTRA_STREAM, and two switch to
     * ACTION_SEND_MULTIPLE with a list.
     */
    public final Intent buildTicketEmail(String question, String topic, String userEmail, byte[] screenshot) {
        Intent emailIntent = createEmailIntent();
        FirebaseRemoteConfigHelper configHelper = FirebaseRemoteConfigHelper.INSTANCE;
        emailIntent.putExtra(
                android.content.Intent.EXTRA_EMAIL,
                new String[]{configHelper.getContactSupportEmail()}
        );
        emailIntent.putExtra(
                android.content.Intent.EXTRA_SUBJECT,
                topic
        );

        String bodyText = buildTicketBody(question, userEmail);

        try {
            List attachments = createAttachments(screenshot);
            if (!attachments.isEmpty()) {
                // Lets the receiving app read the content URIs.
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            if (attachments.size() == 1) {
                emailIntent.setAction(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(
                        android.content.Intent.EXTRA_STREAM,
                        (Parcelable) CollectionsKt.first(attachments)
                );
            } else if (attachments.size() > 1) {
                emailIntent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);
                emailIntent.putParcelableArrayListExtra(
                        android.content.Intent.EXTRA_STREAM,
                        new ArrayList(attachments)
                );
            }
        } catch (IOException e) {
            Logger2.error(getClass(), "Failed to prepare attachments for email support ticket");
            // The intent is still returned without a stream, and the error is appended straight
            // onto the body text with no separating newline.
            bodyText += "WARNING! Couldn't save attachments, because of error: " + e;
        }

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, bodyText);
        return emailIntent;
    }

    public abstract String buildTicketBody(String question, String userEmail);



    /**
     * Writes files into ".feedback_attachments" under the external cache directory with fixed
     * names, so each call overwrites the previous log and screenshot. The log is added first, so
     * with both present the list is [log, screenshot]. A null log or screenshot is skipped, and
     * both null give an empty list.
     */
    public final List createAttachments(byte[] screenshot) throws IOException {
        List attachments = new ArrayList();
        File attachmentsDir = new File(getContext().getExternalCacheDir(), ".feedback_attachments");
        attachmentsDir.mkdirs();

        LogExtractor logs = logExtractor;
        String verboseLog = logs.getVerboseLog();


        if (verboseLog != null) {
            File logFile = new File(attachmentsDir, "verbose_log.txt");
            byte[] logBytes = verboseLog.getBytes(Charsets.UTF_8);
            Preconditions.checkExpressionNotNull(logBytes, "this as java.lang.String).getBytes(charset)");
            StreamUtils.writeBytes(logFile, logBytes);

            Uri logUri = createAttachmentUri(logFile);
            Preconditions.checkExpressionNotNull(logUri, "createExternalFileUri(...)");
            attachments.add(logUri);
        }

        if (screenshot != null) {
            File screenshotFile = new File(attachmentsDir, "screenshot.png");
            StreamUtils.writeBytes(screenshotFile, screenshot);

            Uri screenshotUri = createAttachmentUri(screenshotFile);
            Preconditions.checkExpressionNotNull(screenshotUri, "createExternalFileUri(...)");
            attachments.add(screenshotUri);
        }

        return attachments;
    }
}
