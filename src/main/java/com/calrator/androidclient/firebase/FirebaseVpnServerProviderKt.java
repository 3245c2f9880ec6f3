/*
 * Joins an address set with fetched servers. Each key of the set's vpn map keeps its list of
 * server ids, and each id is resolved against the servers map. Ids with no matching server are
 * dropped, so a key whose ids all miss maps to an empty list. The result is a new HashMap.
 */
package com.calrator.androidclient.firebase;

import com.calrator.androidclient.firebase.models.AddressSet;
import com.calrator.androidclient.firebase.models.VpnServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Preconditions;

public abstract class FirebaseVpnServerProviderKt {
    public static final Map<String, List<VpnServer>> mergeVpnServersMap(AddressSet addressSet, Map<String, ? extends VpnServer> servers) {
        Preconditions.checkNotNullParameter(addressSet, "addressSet");
        Preconditions.checkNotNullParameter(servers, "servers");
        Map<String, List<VpnServer>> resultMap = new HashMap<>();

        Map<String, List<String>> vpn = addressSet.getVpn();
        Preconditions.checkNotNullExpressionValue(vpn, "getVpn(...)");
        for (Map.Entry<String, List<String>> entry : vpn.entrySet()) {
            String accestGroup = entry.getKey();
            List<String> addressSetVpnServerIds = entry.getValue();
            List<VpnServer> vpnServers = new ArrayList<>();
            // Example: vpn {"g": ["a", "x"]} with servers {"a": S1} gives {"g": [S1]}, because "x"
            // has no server and is skipped.
            for (String addressSetVpnServerId : addressSetVpnServerIds) {
                VpnServer server = servers.get(addressSetVpnServerId);
                if (server != null) {
                    vpnServers.add(server);
                }
            }
            // A null key throws here before anything is stored.
            Preconditions.checkNotNull(accestGroup);
            resultMap.put(accestGroup, vpnServers);
        }

        return resultMap;
    }
}
