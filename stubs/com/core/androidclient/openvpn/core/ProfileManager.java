/*
 * Stand-in for the older OpenVPN engine copy's com.core.androidclient.openvpn.core.ProfileManager
 * (no package registry serves it): that engine's saved profiles, kept apart from the de.blinkt
 * engine's in the same kind of store (de.blinkt.openvpn.core.ProfileStore). removeAllProfiles is the
 * copy's addition that the project calls.
 */
package com.core.androidclient.openvpn.core;

import android.content.Context;

import com.core.androidclient.openvpn.VpnProfile;

import de.blinkt.openvpn.core.ProfileStore;

import java.util.Collection;

public class ProfileManager {
    private static ProfileManager instance;

    private final ProfileStore<VpnProfile> store =
            new ProfileStore<>(VpnProfile.class, "com.core.androidclient.openvpn.VPNList", "core-");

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

    public void removeAllProfiles(Context context) {
        store.removeAllProfiles(appContext(context));
    }

    /** The saved profile with that UUID, or null. */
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
