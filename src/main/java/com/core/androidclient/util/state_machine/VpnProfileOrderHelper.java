package com.core.androidclient.util.state_machine;

import android.content.Context;

import com.core.androidclient.util.ConfigHelper;

/**
 * The order in which StateMachine tries the stored VPN profiles: each OpenVPN profile by its index,
 * then strongSwan over the same account.
 */
class VpnProfileOrderHelper {

    /**
     * Empty when no profiles are stored (StateMachine then fetches them from the server).
     */
    static ProfilesOrder[] getProfilesOrder(Context context) {
        int count = ConfigHelper.readVpnProfileCount(context);
        if (count <= 0) {
            return new ProfilesOrder[0];
        }
        ProfilesOrder[] order = new ProfilesOrder[count + 1];
        for (int i = 0; i < count; i++) {
            order[i] = new ProfilesOrder(IStateMachine.VpnProtocol.OPEN_VPN, i);
        }
        order[count] = new ProfilesOrder(IStateMachine.VpnProtocol.STRONG_SWAN, 0);
        return order;
    }
}
