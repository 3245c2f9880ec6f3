package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Intents into the system settings.
 */
public final class AppSettingsIntents {

    private AppSettingsIntents() {
    }

    /** Opens the system's details screen of the given package (permissions, notifications). */
    public static Intent forPackage(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        return intent;
    }
}
