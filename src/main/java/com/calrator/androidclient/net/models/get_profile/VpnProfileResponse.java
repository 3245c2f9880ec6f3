package com.calrator.androidclient.net.models.get_profile;

import com.calrator.androidclient.net.models.BaseResponse;

/**
 * The answer of vpn_profile.php: the account's VPN login, password and profiles.
 */
public class VpnProfileResponse extends BaseResponse<VpnProfileModel> {
}
