package com.core.androidclient.util;

import android.content.Context;

import com.core.androidclient.openvpn.VpnProfile;
import com.core.androidclient.openvpn.VpnProfileParser;
import com.core.androidclient.openvpn.core.ProfileManager;

import org.json.JSONException;

public class ParseUtil {

	/**
	 * Replaces the stored VPN profiles with those in the server's Base64 profile bundle (the
	 * parser also stores the server list, login and certificate) and saves the profile count.
	 */
	public static void parseAndSaveVpnProfiles(Context context, String profile) throws JSONException {
		// Old profiles go first, so the new ones keep their pattern names.
		ProfileManager.getInstance(context).removeAllProfiles(context);
		ConfigHelper.getSharedPreferences(context).edit().putInt(ConfigHelper.PREFS_VPN_PROFILE_COUNT, 0).apply();
		VpnProfile[] profiles = VpnProfileParser.getInstance(context).parseBase64JSONVpnsProfileList(profile);
		int count = 0;
		if (profiles != null) {
			for (VpnProfile vpnProfile : profiles) {
				if (vpnProfile != null) count++;
			}
		}
		ConfigHelper.getSharedPreferences(context).edit().putInt(ConfigHelper.PREFS_VPN_PROFILE_COUNT, count).apply();
	}
}
