package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The VPN profile priority list, kept in the private "vpn_profile_store" prefs file as
 * "PROTOCOL:priority" entries. profileConfigs is the list as saved; profiles is the same entries in
 * the order they are tried: lowest priority first, saved order within a priority.
 */
public class VpnProfileStore {

    private static final String PREFS_NAME = "vpn_profile_store";
    private static final String KEY_PROFILES = "profiles";

    private final Context context;

    public VpnProfileStore(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Replaces the stored list; an empty list clears it.
     */
    public synchronized void saveProfiles(List<VpnProfileConfig> configs) {
        List<String> entries = new ArrayList<>();
        for (VpnProfileConfig config : configs) {
            entries.add(config.getProtocol().name() + ":" + config.getPriority());
        }
        getPrefs().edit().putString(KEY_PROFILES, TextUtils.join(",", entries)).commit();
    }

    /**
     * Entries that can't be read are left out.
     */
    public synchronized List<VpnProfileConfig> getProfileConfigs() {
        List<VpnProfileConfig> result = new ArrayList<>();
        String stored = getPrefs().getString(KEY_PROFILES, "");
        if (TextUtils.isEmpty(stored)) {
            return result;
        }
        for (String entry : stored.split(",")) {
            String[] parts = entry.split(":");
            try {
                result.add(new VpnProfileConfig(VpnProtocol.valueOf(parts[0]), Integer.parseInt(parts[1])));
            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                Logger2.warn(getClass(), "Skipping unreadable profile entry: " + entry);
            }
        }
        return result;
    }

    public synchronized List<VpnProfileConfig> getProfiles() {
        List<VpnProfileConfig> result = getProfileConfigs();
        Collections.sort(result, new Comparator<VpnProfileConfig>() {
            @Override
            public int compare(VpnProfileConfig a, VpnProfileConfig b) {
                return Integer.compare(a.getPriority(), b.getPriority());
            }
        });
        return result;
    }
}
