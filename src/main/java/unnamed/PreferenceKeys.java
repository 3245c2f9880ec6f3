package unnamed;

import com.calrator.androidclient.R;

/**
 * Preference key and label string resource identifiers, as aapt assigns them in {@code R.string}.
 */
public final class PreferenceKeys {
    public static final int adsEnabled = R.string.ads_enabled;
    public static final int all_protocols = R.string.all_protocols;
    public static final int protocol_name_default = R.string.protocol_name_default;
    public static final int trialAccess = R.string.trial_access;

    private PreferenceKeys() {
    }
}
