/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.ProfileManager (the OpenVPN engine, which no
 * package registry serves): the saved OpenVPN profiles, with the members the project calls. The
 * profiles live in the app's files (see ProfileStore, which holds the list methods) and are read on
 * the first getInstance.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager extends ProfileStore<VpnProfile> {
    private static ProfileManager instance;

    private ProfileManager() {
        super(VpnProfile.class, "VPNList", "");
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

    /** Makes the profile startable by UUID without adding it to the list. */
    public static void setTemporaryProfile(Context context, VpnProfile profile) {
        getInstance(context).setTemporary(context, profile);
    }

    /** The saved or temporary profile with that UUID, or null. */
    public static VpnProfile get(Context context, String profileUUID) {
        return getInstance(context).get(profileUUID);
    }

    /** Forgets the loaded profiles so the next getInstance reads them again; for tests. */
    public static synchronized void reset() {
        instance = null;
    }
}
