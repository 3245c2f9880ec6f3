/*
 * IntentService that refreshes the stored VPN server list on its worker thread by trying each
 * configured server source in order. A source that is not ready posts a failed
 * ServersUpdatedEvent. A source that returns a list has that list saved and posts a successful
 * event. The loop stops at the first non-empty list and moves on after an empty list or an
 * exception.
 */
package com.calrator.androidclient.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.calrator.androidclient.BaseApplication;

import java.util.List;

import unnamed.EventBus2;
import unnamed.Logger2;
import unnamed.VpnServerProvider;
import unnamed.ServersUpdatedEvent;
import unnamed.VpnPrefs;

public class VpnServersListManagerService extends IntentService {

    /**
     * Raw list taken from the VPN component in onCreate; updateServers treats every element as a
     * VpnServerProvider.
     */
    private List serverSources;

    public VpnServersListManagerService() {
        super("serverslistservice");
    }

    /**
     * Uses the application context, so the start intent does not keep a reference to the caller.
     */
    public static void start(Context context) {
        context = context.getApplicationContext();
        Intent intent = new Intent(context, VpnServersListManagerService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serverSources = ((BaseApplication) getApplicationContext()).getVpnComponent().getServerSources();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            updateServers();
        }
    }

    // Stops at the first source that returns a non-empty servers list
    private void updateServers() {
        // Source order sets priority: a later source is only consulted when every earlier one was
        // not ready, failed, or returned an empty list.
        for (VpnServerProvider source : (List<VpnServerProvider>) serverSources) {
            if (!source.checkIsReadyAndUpdate(true)) {
                EventBus2.getDefault().postEvent(new ServersUpdatedEvent(false));
                continue;
            }
            try {
                final List vpnServerList = source.getVpnServerInfoList(VpnPrefs.getAccessGroup(getApplicationContext()));
                // The list is saved before the emptiness check. With sources A returning an empty
                // list and B returning three servers, the empty list is saved and a success event
                // posted, then B's three servers overwrite it and a second success event follows.
                VpnPrefs.saveVpnServers(getApplicationContext(), vpnServerList);
                Logger2.debug(this.getClass(), "Successfully updated vpn servers list");
                EventBus2.getDefault().postEvent(new ServersUpdatedEvent(true));
                if (vpnServerList.isEmpty()) {
                    continue;
                }
                break;
            } catch (Exception e) {
                Logger2.exception(this.getClass(), "Failed to fetch vpn servers", e);
            }
        }
    }
}
