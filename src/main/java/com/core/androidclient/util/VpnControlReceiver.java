package com.core.androidclient.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.CoreApplication;
import unnamed.EventBus;
import unnamed.Logger2;
import unnamed.Originator;
import unnamed.Request;
import unnamed.RequestType;
import unnamed.ServerListener;

/**
 * Takes the Connect and Disconnect actions of the VPN notifications (and the disconnect a logout
 * sends) and hands them to the running VPN logic as the user's requests. A Connect while no VPN
 * logic runs opens the app's main screen instead, where the user can connect.
 */
public class VpnControlReceiver extends BroadcastReceiver {

    private static final String ACTION_CONNECT_VPN = "com.core.androidclient.util.VpnControlReceiver.ACTION_CONNECT_VPN";
    private static final String ACTION_DISCONNECT_VPN = "com.core.androidclient.util.VpnControlReceiver.ACTION_DISCONNECT_VPN";

    @Override
    public void onReceive(Context context, Intent intent) {
        final RequestType type;
        if (ACTION_CONNECT_VPN.equals(intent.getAction())) {
            type = RequestType.CONNECT;
        } else if (ACTION_DISCONNECT_VPN.equals(intent.getAction())) {
            type = RequestType.DISCONNECT;
        } else {
            return;
        }

        final ServerListener serverListener =
                ((CoreApplication) context.getApplicationContext()).getVpnComponent().getServerListener();
        if (serverListener != null) {
            serverListener.getController().submit(new Request(type, new Originator.User()));
        } else if (type == RequestType.CONNECT) {
            final Intent mainIntent = EventBus.getDefault().getMainActivityIntent(context);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainIntent);
        } else {
            Logger2.debug(VpnControlReceiver.class, "No VPN logic running, nothing to disconnect");
        }
    }
}
