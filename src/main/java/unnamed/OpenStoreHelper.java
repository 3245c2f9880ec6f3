package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the intent that opens this app's page in the store app. It uses the market: scheme that
 * the manifest's queries declare, so PackageManager can see the store apps on Android 11+.
 */
public class OpenStoreHelper {
    private final Context context;

    public OpenStoreHelper(Context context) {
        Preconditions.checkParameterNotNull(context, "context");
        this.context = context;
    }

    /** market://details?id=&lt;package&gt;; the store opens as its own task, out of the app's back stack. */
    public Intent openStore() {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }
}
