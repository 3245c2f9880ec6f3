/*
 * Stand-in for the older OpenVPN engine copy's com.core.androidclient.openvpn.core.ProfileManager
 * (no package registry serves it): that engine's saved profiles, kept apart from the de.blinkt
 * engine's in the same kind of store (de.blinkt.openvpn.core.ProfileStore, which holds the list
 * methods, with removeAllProfiles, the copy's addition that the project calls).
 */
package com.core.androidclient.openvpn.core;

import android.content.Context;

import com.core.androidclient.openvpn.VpnProfile;

import de.blinkt.openvpn.core.ProfileStore;

public class ProfileManager extends ProfileStore<VpnProfile> {
    private static ProfileManager instance;

    private ProfileManager() {
        super(VpnProfile.class, "com.core.androidclient.openvpn.VPNList", "core-");
    }

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
            instance.load(context);
        }
        return instance;
    }

    public static void saveProfile(Context context, VpnProfile profile) {
        getInstance(context).save(context, profile);
    }

    /** The saved profile with that UUID, or null. */
    public static VpnProfile get(Context context, String profileUUID) {
        return getInstance(context).get(profileUUID);
    }

    /** Forgets the loaded profiles so the next getInstance reads them again; for tests. */
    public static synchronized void reset() {
        instance = null;
    }
}
