/*
 * Maps a VPN protocol to a new state service bound to the given context. It also declares the
 * intent factory, state machine and notification helper that each concrete loader subclass must
 * supply.
 */
package com.core.androidclient.util;

import android.content.Context;

import com.core.androidclient.services.notification.INotificationHelper;
import com.core.androidclient.util.state_machine.IStateMachine;
import com.core.androidclient.util.state_machine.IVpnService;
import com.core.androidclient.util.state_machine.OpenVpnStateService;
import com.core.androidclient.util.state_machine.StrongSwanStateService;

import org.strongswan.android.utils.IntentFactory;

public abstract class ComponentLoader {

    /**
     * Each call builds a fresh service. Any protocol other than OPEN_VPN or STRONG_SWAN, such as
     * AUTO, falls through the switch and returns null. A null type throws NullPointerException at
     * the switch.
     */
    public static IVpnService getVpnService(Context mContext, IStateMachine.VpnProtocol type) {
        IVpnService service = null;
        switch (type) {
            case OPEN_VPN:
                service = new OpenVpnStateService(mContext);
                break;
            case STRONG_SWAN:
                service = new StrongSwanStateService(mContext);
                break;
        }
        return service;
    }

    public abstract IntentFactory getIntentFactory();

    public abstract IStateMachine getStateMachine();

    public abstract INotificationHelper getNotificationHelper();
}
