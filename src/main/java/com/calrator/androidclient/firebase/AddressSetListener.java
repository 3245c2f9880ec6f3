/*
 * Handles a single read of one named address set. When API unlock is enabled in remote config, it
 * replaces the provider's API hostname list with the set's API addresses and posts
 * DidUpdateApiHostsEvent. When the listener was created with updateVpnServers and server select is
 * enabled, it also starts the server fetch with this set. A missing set only logs an error and
 * leaves hostnames and servers as they were.
 */
package com.calrator.androidclient.firebase;

import com.google.firebase.database.DataSnapshot;
import com.calrator.androidclient.firebase.models.AddressSet;

import java.util.List;

import com.google.firebase.database.DatabaseError;
import unnamed.EventBus2;
import unnamed.Logger2;
import unnamed.Preconditions;
import com.google.firebase.database.ValueEventListener;
import unnamed.VpnPrefs;

public final class AddressSetListener implements ValueEventListener {
    final String addressSetName;
    /**
     * Only updateVpnServerConfig passes true; updateApiHostnames passes false, so a remote config
     * refresh reloads hostnames without refetching servers.
     */
    final boolean updateVpnServers;

    AddressSetListener(final String addressSetName, final boolean updateVpnServers) {
        this.addressSetName = addressSetName;
        this.updateVpnServers = updateVpnServers;
    }

    @Override // unnamed.ValueEventListener
    public void onDataChange(DataSnapshot data) {
        Preconditions.checkNotNullParameter(data, "data");
        AddressSet addressSet = data.getValue(AddressSet.class);
        EventBus2 eventBus;

        if (addressSet == null) {
            Logger2.error(FirebaseVpnServerProvider.LOG, "wrong firebase address set given (" + this.addressSetName + ") - it doesn't exist in db. Firebase vpn and api unlock won't work");
        } else {
            // Cleared before the unlock flag is checked, so with unlock disabled the list stays
            // empty instead of keeping old hosts.
            FirebaseVpnServerProvider.INSTANCE.getApiHostnames().clear();
            if (FirebaseVpnServerProvider.remoteConfig.getShouldUseApiUnlock()) {
                // The hostnames are read back from VpnPrefs after saving, not taken from the
                // address set directly, so the in-memory list matches what VpnPrefs returns.
                VpnPrefs.saveVpnIpAddresses(addressSet.getApi());

                List<String> apiHostnames = FirebaseVpnServerProvider.INSTANCE.getApiHostnames();
                List list = VpnPrefs.getVpnIpAddresses();
                Preconditions.checkNotNullExpressionValue(list, "getVpnIpAddresses(...)");
                apiHostnames.addAll(list);

                eventBus = FirebaseVpnServerProvider.INSTANCE.getEventBus();
                // The event bus is null until setEventBus is called; in that case the hostnames
                // are still updated but no event is posted.
                if (eventBus != null) {
                    eventBus.post(new DidUpdateApiHostsEvent());
                }
            } else {
                Logger2.info(FirebaseVpnServerProvider.LOG, "firebase api unlock is disabled via remote config, skip update addresses");
            }

            if (!FirebaseVpnServerProvider.remoteConfig.getShouldUseVpnServersSelect()) {
                Logger2.info(FirebaseVpnServerProvider.LOG, "firebase vpn servers select is disabled via remote config, skip update vpn servers");
            }
            if (this.updateVpnServers && FirebaseVpnServerProvider.remoteConfig.getShouldUseVpnServersSelect()) {
                FirebaseVpnServerProvider.INSTANCE.updateVpnServersList(addressSet);
            }
        }
    }

    @Override // unnamed.ValueEventListener
    public void onCancelled(DatabaseError error) {
        Preconditions.checkNotNullParameter(error, "error");
        Logger2.error(FirebaseVpnServerProvider.LOG, "failed to get vpn and api addresses: " + error);
    }
}
