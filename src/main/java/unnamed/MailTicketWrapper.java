package unnamed;

import android.content.Context;
import android.content.Intent;

import com.calrator.androidclient.firebase.FirebaseRemoteConfigHelper;
import com.calrator.androidclient.util.AppSettings;

import java.util.Date;

/**
 * The app's support e-mails (the component's support manager): the rating e-mail the rate dialog
 * opens for a low rating, and the ticket e-mail with the log attached. Both go to the remotely
 * configured support address and carry the account, the date and the system information.
 */
public class MailTicketWrapper extends SupportEmailBuilder {

    public MailTicketWrapper(Context context, AppSettings.LoginPrefs configSignIn, AppSettings vpnShieldConfig, LogExtractor logExtractor) {
        super(context, configSignIn, vpnShieldConfig, logExtractor);
    }

    /** The remotely configured support address. */
    public final String getSupportAddress() {
        return FirebaseRemoteConfigHelper.INSTANCE.getContactSupportEmail();
    }

    /** The rating e-mail; the rating prints as a float ("Rating: 3.0"). */
    public Intent createEmailIntent(float rate, String description) {
        return createRatingFeedbackIntent(rate, description == null ? "" : description);
    }

    /** "&lt;app name&gt; rating: N/5", N being the whole stars. */
    @Override
    public String buildRatingSubject(float rating) {
        CharSequence label = getContext().getApplicationInfo().loadLabel(getContext().getPackageManager());
        return (label == null ? getContext().getPackageName() : label.toString()) + " rating: " + (int) rating + "/5";
    }

    /** The comment, then the account, the date and the system information block. */
    @Override
    public String formatComment(String comment) {
        return comment
                + "Account: " + getConfigSignIn().getWebLogin() + "\n"
                + "Date: " + getDateFormat().format(new Date()) + "\n"
                + buildSystemInfoBlock();
    }

    /** The question, the reply address, then what formatComment adds. */
    @Override
    public String buildTicketBody(String question, String userEmail) {
        return question + "\n\n"
                + "Reply to: " + userEmail + "\n"
                + formatComment("");
    }
}
