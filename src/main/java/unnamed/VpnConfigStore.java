/*
 * Holds the strongSwan profiles in memory between open and close. Every other method goes through
 * opened, so calling them before open or after close throws IllegalStateException. Changes stay in
 * the in-memory list until commit serializes it to JSON and writes it, together with the id
 * counter, synchronously. Profile ids come from a counter that lives alongside the list.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The strongSwan profiles, kept as JSON in the private "strongswan_profiles" prefs file. open reads
 * them, addProfile and clear change only the opened copy, and commit writes that copy back; close
 * drops it without writing.
 */
public class VpnConfigStore {

    private static final String PREFS_NAME = "strongswan_profiles";
    private static final String KEY_PROFILES = "profiles";
    private static final String KEY_NEXT_ID = "next_id";

    private final Context context;
    private List<Ikev2Profile> profiles;
    /**
     * The id for the next added profile. It is saved with the list, so ids keep rising across
     * opens and are not reused after clear.
     */
    private long nextId;

    public VpnConfigStore(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the stored profiles; an unreadable list counts as empty.
     */
    public void open() {
        SharedPreferences prefs = getPrefs();
        // A fresh store starts its ids at 1.
        nextId = prefs.getLong(KEY_NEXT_ID, 1);
        profiles = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_PROFILES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Ikev2Profile profile = new Ikev2Profile();
                profile.setId(item.getLong("id"));
                profile.setUsername(item.optString("username", null));
                profile.setPassword(item.optString("password", null));
                profile.setGateway(item.optString("gateway", null));
                String type = item.optString("vpn_type", null);
                // An unknown type name makes valueOf throw IllegalArgumentException, which is
                // caught below together with JSON errors.
                profile.setVpnType(type == null ? null : VpnType.valueOf(type));
                profiles.add(profile);
            }
        } catch (JSONException | IllegalArgumentException e) {
            Logger2.warn(getClass(), "Stored strongSwan profiles can't be read", e);
            // One bad entry empties the whole list, so no partly read list survives; nextId keeps
            // its stored value.
            profiles.clear();
        }
    }

    public void close() {
        profiles = null;
    }

    private List<Ikev2Profile> opened() {
        if (profiles == null) {
            throw new IllegalStateException("VpnConfigStore is not open");
        }
        return profiles;
    }

    /**
     * A copy, in the order the profiles were added.
     */
    public List<Ikev2Profile> getAllVpnProfiles() {
        // A shallow copy: adding to or removing from it leaves the store alone, but the profile
        // objects are the stored ones.
        return new ArrayList<>(opened());
    }

    public List<Ikev2Profile> getAllProfiles() {
        return getAllVpnProfiles();
    }

    /**
     * Gives the profile the next free id.
     */
    public void addProfile(Ikev2Profile profile) {
        List<Ikev2Profile> list = opened();
        // Example: with nextId 3, two adds give ids 3 and 4 and leave nextId at 5; after clear,
        // the next add still gets 5.
        profile.setId(nextId++);
        list.add(profile);
    }

    public void clear() {
        opened().clear();
    }

    /**
     * Writes the opened list synchronously; the store stays open.
     */
    public void commit() {
        JSONArray array = new JSONArray();
        try {
            for (Ikev2Profile profile : opened()) {
                JSONObject item = new JSONObject();
                // org.json drops a key whose value is null, so null fields are left out here and
                // read back as null through the optString fallbacks in open.
                item.put("id", profile.getId());
                item.put("username", profile.getUsername());
                item.put("password", profile.getPassword());
                item.put("gateway", profile.getGateway());
                item.put("vpn_type", profile.getVpnType() == null ? null : profile.getVpnType().name());
                array.put(item);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Editor.commit blocks until the write is done, so it should not run on the main thread;
        // its boolean result is ignored.
        getPrefs().edit().putString(KEY_PROFILES, array.toString()).putLong(KEY_NEXT_ID, nextId).commit();
    }
}
