package unnamed;

import android.content.Intent;

import com.calrator.androidclient.net.models.SupportTicketRequestData;

/**
 * Builds the e-mails to support: a ticket (with the log and an optional screenshot attached) or a
 * rating with its comment.
 */
public interface SupportIntentProvider {

    Intent createTicketIntent(SupportTicketRequestData supportTicketRequestData);

    Intent createRatingFeedbackIntent(Float rating, String comment);

    Intent createTicketIntentWithAttachment(String question, String topic, String email, byte[] screenshot);

    /** False when support by e-mail is switched off or no e-mail app is installed. */
    boolean canSendEmail();
}
