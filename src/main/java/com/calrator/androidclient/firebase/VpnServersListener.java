/*
 * Handles a single read of the whole "vpn_servers" node and replaces the provider's server map
 * with the merge of those servers and the address set this listener was created with.
 */
package com.calrator.androidclient.firebase;

import com.google.firebase.database.DataSnapshot;
import com.calrator.androidclient.firebase.models.AddressSet;
import com.calrator.androidclient.firebase.models.VpnServer;
import com.calrator.androidclient.firebase.models.VpnServersSet;

import java.util.Map;

import com.google.firebase.database.DatabaseError;
import unnamed.Logger2;
import kotlin.collections.MapsKt;
import unnamed.Preconditions;
import com.google.firebase.database.ValueEventListener;

public final class VpnServersListener implements ValueEventListener {
    final AddressSet addressSet;

    VpnServersListener(final AddressSet addressSet) {
        this.addressSet = addressSet;
    }

    @Override // unnamed.ValueEventListener
    public void onDataChange(DataSnapshot data) {
        Map<String, VpnServer> map;
        Preconditions.checkNotNullParameter(data, "data");
        Map<String, VpnServer> fetchedVpnServers = data.getValue(new VpnServersSet());
        // A missing node yields null, which becomes an empty map; the merge then gives each
        // address set key an empty list, so the provider's map is still not empty.
        if (fetchedVpnServers == null || (map = MapsKt.toMap(fetchedVpnServers)) == null) {
            map = MapsKt.emptyMap();
        }
        // Clearing and refilling are two separate steps, so a reader running between them sees an
        // empty map.
        FirebaseVpnServerProvider.INSTANCE.getVpnServers().clear();
        FirebaseVpnServerProvider.INSTANCE.getVpnServers().putAll(
                FirebaseVpnServerProviderKt.mergeVpnServersMap(this.addressSet, map));

        Logger2.info(FirebaseVpnServerProvider.LOG, "fetched vpn servers config from Firebase");
    }

    @Override // unnamed.ValueEventListener
    public void onCancelled(DatabaseError error) {
        // The previously fetched servers stay in place when the read is cancelled.
        Preconditions.checkNotNullParameter(error, "error");
        Logger2.error(FirebaseVpnServerProvider.LOG, "failed to get vpn servers: " + error);
    }
}
