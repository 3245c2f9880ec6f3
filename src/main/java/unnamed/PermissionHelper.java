package unnamed;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permission helpers.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /** True when the system says a rationale should be shown before asking for the permission. */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
