package unnamed;

import com.calrator.androidclient.R;

/**
 * Preference screen resource identifiers, as aapt assigns them in {@code R.xml}.
 */
public final class PreferenceResources {
    public static final int settingsPreferences = R.xml.settings_preferences;

    private PreferenceResources() {
    }
}
