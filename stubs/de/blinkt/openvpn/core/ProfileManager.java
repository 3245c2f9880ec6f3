/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.ProfileManager (the OpenVPN engine, which no
 * package registry serves): the saved OpenVPN profiles, with the members the project calls. The
 * profiles live in the app's files (see ProfileStore) and are read on the first getInstance.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.util.Collection;

public class ProfileManager {
    private static ProfileManager instance;

    private final ProfileStore<VpnProfile> store =
            new ProfileStore<>(VpnProfile.class, "VPNList", "");

    private ProfileManager() {
    }

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
            instance.store.load(appContext(context));
        }
        return instance;
    }

    public Collection<VpnProfile> getProfiles() {
        return store.getProfiles();
    }

    public VpnProfile getProfileByName(String name) {
        return store.getProfileByName(name);
    }

    public void addProfile(VpnProfile profile) {
        store.addProfile(profile);
    }

    public void saveProfileList(Context context) {
        store.saveProfileList(appContext(context));
    }

    public static void saveProfile(Context context, VpnProfile profile) {
        getInstance(context).store.saveProfile(appContext(context), profile);
    }

    public void removeProfile(Context context, VpnProfile profile) {
        store.removeProfile(appContext(context), profile);
    }

    /** Makes the profile startable by UUID without adding it to the list. */
    public static void setTemporaryProfile(Context context, VpnProfile profile) {
        getInstance(context).store.setTemporaryProfile(appContext(context), profile);
    }

    public static boolean isTempProfile(Context context, VpnProfile profile) {
        return getInstance(context).store.isTemporaryProfile(profile);
    }

    /** The saved or temporary profile with that UUID, or null. */
    public static VpnProfile get(Context context, String profileUUID) {
        return getInstance(context).store.get(profileUUID);
    }

    /** Forgets the loaded profiles so the next getInstance reads them again; for tests. */
    public static synchronized void reset() {
        instance = null;
    }

    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
