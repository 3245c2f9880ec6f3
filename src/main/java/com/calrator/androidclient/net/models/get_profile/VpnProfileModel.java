/*
 * Holds VPN credentials and the arrays of profile strings read from the keys login, pwd, profile
 * and strongswan_profile. Each getter returns its field as stored, so a key that was absent gives
 * null.
 */
package com.calrator.androidclient.net.models.get_profile;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VpnProfileModel {

	@JsonProperty("login")
	private String vpnLogin;

	@JsonProperty("pwd")
	private String vpnPassword;

	@JsonProperty("profile")
	private String[] openVpnProfiles;

	@JsonProperty("strongswan_profile")
	private String[] strongSwanCACert;

	public String[] getOpenVpnProfiles() {
		return openVpnProfiles;
	}

	public String[] getStrongSwanCACert() {
		return strongSwanCACert;
	}

	public String getVpnLogin() {
		return vpnLogin;
	}

	public String getVpnPassword() {
		return vpnPassword;
	}
}
