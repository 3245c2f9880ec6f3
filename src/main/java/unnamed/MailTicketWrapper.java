package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

/**
 * Builds the support e-mail the rate dialog opens for a low rating: addressed to the support
 * address, with the rating, the user's comment and the app and device versions. It is a SENDTO
 * mailto: intent, the form the manifest's queries declare, so only e-mail apps handle it and
 * PackageManager can see them on Android 11+.
 */
public class MailTicketWrapper {
    private final Context context;
    private final String supportAddress;

    /**
     * @param supportAddress where the e-mail goes (the remotely configured support address);
     *                       null or empty leaves the recipient for the user to fill in
     */
    public MailTicketWrapper(Context context, String supportAddress) {
        Preconditions.checkParameterNotNull(context, "context");
        this.context = context;
        this.supportAddress = supportAddress == null ? "" : supportAddress.trim();
    }

    public final String getSupportAddress() {
        return supportAddress;
    }

    /**
     * The rating prints as a float ("Rating: 3.0"); a null comment is sent as an empty one.
     */
    public Intent createEmailIntent(float rate, String description) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportAddress));
        if (!supportAddress.isEmpty()) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportAddress});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, buildSubject(rate));
        intent.putExtra(Intent.EXTRA_TEXT, buildBody(rate, description));
        return intent;
    }

    /** "&lt;app name&gt; rating: N/5", N being the whole stars. */
    public String buildSubject(float rate) {
        return getAppName() + " rating: " + (int) rate + "/5";
    }

    public String buildBody(float rate, String description) {
        StringBuilder body = new StringBuilder();
        body.append("\n")
                .append("Rating: ").append(rate).append("\n")
                .append("Comment: ").append(description == null ? "" : description).append("\n")
                .append("-----------\n")
                .append("App: ").append(context.getPackageName()).append(' ').append(getAppVersion()).append("\n")
                .append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n")
                .append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append("\n")
                .append("-----------\n");
        return body.toString();
    }

    private String getAppName() {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? context.getPackageName() : label.toString();
    }

    private String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "unknown";
        }
    }
}
