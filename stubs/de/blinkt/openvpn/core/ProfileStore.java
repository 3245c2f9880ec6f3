/*
 * Part of the stand-in OpenVPN engine (ics-openvpn, which no package registry serves); not an
 * upstream class. The profile store both ProfileManager stand-ins extend (this package's and the old
 * engine's under com.core.androidclient.openvpn.core): each profile is Java-serialised to its own
 * file in the app's files directory, as upstream does, and the ordered list of UUIDs is kept in
 * SharedPreferences, so getProfiles() keeps the order in which profiles were added.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import de.blinkt.openvpn.VpnProfile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class ProfileStore<P extends VpnProfile> {
    private static final String LIST_KEY = "vpnlist";

    private final Class<P> type;
    private final String prefsName;
    private final String filePrefix;
    private final Map<String, P> profiles = new LinkedHashMap<>();
    private P temporaryProfile;

    /**
     * @param prefsName  SharedPreferences file that holds the list of profiles
     * @param filePrefix prefix of the profile files (the UUID and ".vp" follow)
     */
    protected ProfileStore(Class<P> type, String prefsName, String filePrefix) {
        this.type = type;
        this.prefsName = prefsName;
        this.filePrefix = filePrefix;
    }

    /** Reads the saved profiles; a profile whose file cannot be read is left out. */
    protected synchronized void load(Context context) {
        profiles.clear();
        String list = prefs(context).getString(LIST_KEY, "");
        if (TextUtils.isEmpty(list)) {
            return;
        }
        for (String uuid : list.split(",")) {
            P profile = read(context, fileName(uuid));
            if (profile != null) {
                profiles.put(profile.getUUIDString(), profile);
            }
        }
    }

    public synchronized Collection<P> getProfiles() {
        return new ArrayList<>(profiles.values());
    }

    public synchronized P getProfileByName(String name) {
        for (P profile : profiles.values()) {
            if (Objects.equals(profile.mName, name)) {
                return profile;
            }
        }
        return null;
    }

    /** A saved profile or the temporary one with that UUID, else null. */
    protected synchronized P get(String uuid) {
        if (uuid == null) {
            return null;
        }
        if (temporaryProfile != null && uuid.equals(temporaryProfile.getUUIDString())) {
            return temporaryProfile;
        }
        return profiles.get(uuid);
    }

    /** Adds in memory only; saveProfileList and saveProfile store it. */
    public synchronized void addProfile(P profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public synchronized void saveProfileList(Context context) {
        prefs(context).edit().putString(LIST_KEY, TextUtils.join(",", profiles.keySet())).apply();
    }

    protected void save(Context context, P profile) {
        write(context, fileName(profile.getUUIDString()), profile);
    }

    public synchronized void removeProfile(Context context, P profile) {
        profiles.remove(profile.getUUIDString());
        context.deleteFile(fileName(profile.getUUIDString()));
        saveProfileList(context);
    }

    public synchronized void removeAllProfiles(Context context) {
        for (String uuid : profiles.keySet()) {
            context.deleteFile(fileName(uuid));
        }
        profiles.clear();
        saveProfileList(context);
    }

    /** A profile that can be started but is not in the list. */
    protected synchronized void setTemporary(Context context, P profile) {
        temporaryProfile = profile;
        write(context, filePrefix + "temporary-vpn-profile.vp", profile);
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private String fileName(String uuid) {
        return filePrefix + uuid + ".vp";
    }

    private void write(Context context, String name, P profile) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
            out.writeObject(profile);
        } catch (IOException e) {
            VpnStatus.logError("Saving the VPN profile failed: " + e);
        }
    }

    private P read(Context context, String name) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            Object value = in.readObject();
            return type.isInstance(value) ? type.cast(value) : null;
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            VpnStatus.logError("Loading the VPN profile " + name + " failed: " + e);
            return null;
        }
    }
}
