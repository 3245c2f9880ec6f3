/*
 * Singleton provider that loads server data from Firebase Realtime Database. updateVpnServerConfig
 * and updateApiHostnames read the address set named in remote config under "addresses" through
 * AddressSetListener. When asked to, that listener calls updateVpnServersList, which reads
 * "vpn_servers" through VpnServersListener and refills the inherited map. Reads are asynchronous,
 * so checkIsReadyAndUpdate reports on whatever data earlier reads left behind.
 */
package com.calrator.androidclient.firebase;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.calrator.androidclient.firebase.models.AddressSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.EventBus2;
import unnamed.Logger2;
import unnamed.Preconditions;

public final class FirebaseVpnServerProvider extends AbstactFirebaseVpnServerProvider {
    public static final FirebaseVpnServerProvider INSTANCE = new FirebaseVpnServerProvider();
    /**
     * Depends on INSTANCE being initialised first, which the declaration order guarantees.
     */
    final static Class<FirebaseVpnServerProvider> LOG = (Class<FirebaseVpnServerProvider>) INSTANCE.getClass();
    private final static FirebaseDatabase db;
    private final static DatabaseReference addressesRef;
    private final static DatabaseReference serversRef;
    final static FirebaseRemoteConfigHelper remoteConfig;
    /**
     * A synchronized list, because listener callbacks clear and refill it while other code may
     * read it; iterating it still needs a lock on the list itself.
     */
    private final static List<String> apiHostnames;
    /**
     * Null until setEventBus is called; AddressSetListener then skips posting events.
     */
    private static EventBus2 eventBus;

    private FirebaseVpnServerProvider() {
    }

    static {
        FirebaseDatabase instance = FirebaseDatabase.getInstance();
        Preconditions.checkNotNullExpressionValue(instance, "getInstance(...)");
        db = instance;
        DatabaseReference ref = instance.getReference("addresses");
        Preconditions.checkNotNullExpressionValue(ref, "getReference(...)");
        addressesRef = ref;
        DatabaseReference ref1 = db.getReference("vpn_servers");
        Preconditions.checkNotNullExpressionValue(ref1, "getReference(...)");
        serversRef = ref1;
        remoteConfig = FirebaseRemoteConfigHelper.INSTANCE;
        List synchronizedList = Collections.synchronizedList(new ArrayList());
        Preconditions.checkNotNullExpressionValue(synchronizedList, "synchronizedList(...)");
        apiHostnames = synchronizedList;
    }

    public final List<String> getApiHostnames() {
        return apiHostnames;
    }

    public final EventBus2 getEventBus() {
        return eventBus;
    }

    public final void setEventBus(final EventBus2 eventBus) {
        FirebaseVpnServerProvider.eventBus = eventBus;
    }

    @Override // unnamed.VpnServerProvider
    public boolean checkIsReadyAndUpdate(boolean updateFirst) {
        if (!remoteConfig.getShouldUseVpnServersSelect()) {
            Logger2.info(LOG, "firebase provider is not ready - vpn server select is disabled via remote config");
            return false;
        }
        // The update only starts an asynchronous read, so the emptiness check below still sees the
        // result of an earlier fetch. A first call on an empty map returns false even with
        // updateFirst set.
        if (updateFirst) {
            updateVpnServerConfig();
        }
        if (getVpnServers().isEmpty()) {
            Logger2.info(LOG, "firebase provider is not ready - no vpn servers has been fetched");
            return false;
        }
        return true;
    }

    private final void updateAddressesSet(final boolean updateVpnServers, final String addressSetName) {
        // A single-value listener fires once, with either data or a cancellation, and is then
        // removed.
        addressesRef.child(addressSetName).addListenerForSingleValueEvent(
                new AddressSetListener(addressSetName, updateVpnServers));
    }

    public final void updateApiHostnames() {
        FirebaseVpnServerProvider firebaseVpnServerProvider = INSTANCE;
        FirebaseRemoteConfigHelper remoteConfig = FirebaseRemoteConfigHelper.INSTANCE;
        // Passes false, so only the API hostnames are refreshed; FetchedConfigActivator calls this
        // after remote config activation.
        firebaseVpnServerProvider.updateAddressesSet(false, remoteConfig.getServersAddressesConfigSet());
    }

    public final void updateVpnServerConfig() {
        FirebaseRemoteConfigHelper remoteConfig = FirebaseRemoteConfigHelper.INSTANCE;
        if (!remoteConfig.getShouldUseVpnServersSelect()) {
            Logger2.warn(LOG, "firebase provider address update rejected - vpn server select is disabled via remote config");
        } else {
            updateAddressesSet(true, remoteConfig.getServersAddressesConfigSet());
        }
    }

    final void updateVpnServersList(final AddressSet addressSet) {
        // The address set travels with the listener so fetched servers can be matched to its id
        // lists.
        serversRef.addListenerForSingleValueEvent(new VpnServersListener(addressSet));
    }
}
