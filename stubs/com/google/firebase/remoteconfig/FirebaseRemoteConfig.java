// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry here serves.
// There is no server: the values are the defaults the app sets (setDefaultsAsync, applied at once), fetch
// succeeds with nothing new and activate reports that nothing was activated (false). A test can set other
// values by calling setDefaultsAsync itself. Tasks complete at once; their listeners run on the main thread.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> values = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Replaces every default with these (each value as its toString). */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        synchronized (values) {
            values.clear();
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                Object value = entry.getValue();
                values.put(entry.getKey(), value instanceof byte[] ? new String((byte[]) value) : String.valueOf(value));
            }
        }
        return Tasks.forResult(null);
    }

    /** Succeeds; there is no server, so nothing new is fetched. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    /** Succeeds with false: nothing fetched was waiting to be activated. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    private String value(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? DEFAULT_VALUE_FOR_STRING : value;
    }

    /** True for "1", "true", "t", "yes", "y" or "on" (any case), as in the library. */
    public boolean getBoolean(String key) {
        String value = value(key);
        return value == null ? DEFAULT_VALUE_FOR_BOOLEAN : TRUE.matcher(value).matches();
    }

    public long getLong(String key) {
        String value = value(key);
        if (value == null) {
            return DEFAULT_VALUE_FOR_LONG;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_LONG;
        }
    }
}
