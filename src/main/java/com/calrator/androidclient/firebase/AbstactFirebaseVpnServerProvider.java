/*
 * Holds a concurrent map from a string key to lists of VpnServer records and answers
 * VpnServerProvider queries from it. The queries return all IPv4 addresses for an access group,
 * the addresses under one server's country code, and one representative address per key. The class
 * only reads the map; other code fills it through getVpnServers().
 */
package com.calrator.androidclient.firebase;

import com.calrator.androidclient.firebase.models.VpnServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AccessGroup;
import kotlin.collections.CollectionsKt;
import unnamed.Logger2;
import unnamed.Preconditions;
import unnamed.VpnServer2;
import unnamed.VpnServerProvider;

public abstract class AbstactFirebaseVpnServerProvider implements VpnServerProvider {
    /**
     * Listener callbacks clear and refill this map while queries iterate it. ConcurrentHashMap
     * iteration does not throw on concurrent changes, but a query may see a partly refilled map,
     * and null keys or values are rejected.
     */
    private final Map<String, List<VpnServer>> vpnServers = new ConcurrentHashMap<>();

    /**
     * Returns the live map, not a copy; VpnServersListener clears and refills it through this
     * getter.
     */
    public final Map<String, List<VpnServer>> getVpnServers() {
        return vpnServers;
    }

    @Override
    public List<String> getAllIpAddresses(AccessGroup accessGroup) {
        Logger2.debug(getClass(), "VpnServers " + vpnServers);
        List<String> ips = new ArrayList<>();

        // Keeps servers that have an IPv4 and whose access group is the same object (==), then
        // appends their addresses key by key, keeping duplicates. Example: key k1 holds [s1 with
        // "a" and group G, s2 with no IPv4 and group G], key k2 holds [s3 with "b" and group H];
        // asking for G gives ["a"].
        for (List<VpnServer> servers : vpnServers.values()) {
            List<VpnServer> filtered = new ArrayList<>();
            for (VpnServer v : servers) {
                if (v.getIpv4() != null && v.getAccessGroup() == accessGroup) {
                    filtered.add(v);
                }
            }
            // collectionSizeOrDefault returns the size of a Collection, so the capacity is the
            // filtered count; the default of 10 is never used here.
            Collection<String> keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filtered, 10));
            for (VpnServer v : filtered) {
                String ipv4 = v.getIpv4();
                Preconditions.checkNotNull(ipv4);
                keys.add(ipv4);
            }
            ips.addAll(keys);
        }
        return ips;
    }

    @Override
    public List<String> getAllIpAddressesForServer(VpnServer2 server,
                                                   AccessGroup accessGroup) {
        Preconditions.checkNotNullParameter(server, "server");
        // The server's country code must equal a map key; an unknown code yields an empty list.
        List<VpnServer> servers = vpnServers.get(server.getCountryCode());
        if (servers != null) {
            List<VpnServer> filtered = new ArrayList<>();
            for (VpnServer v : servers) {
                if (v.getIpv4() != null && v.getAccessGroup() == accessGroup) {
                    filtered.add(v);
                }
            }
            List<String> ips = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filtered, 10));
            for (VpnServer v : filtered) {
                String ipv4 = v.getIpv4();
                Preconditions.checkNotNull(ipv4);
                ips.add(ipv4);
            }
            return ips;
        }
        // The returned empty list is immutable, unlike the ArrayList returned when the key exists.
        List<String> emptyList = Collections.emptyList();
        Preconditions.checkNotNullExpressionValue(emptyList, "emptyList(...)");
        return emptyList;
    }

    @Override
    public List<VpnServer2> getVpnServerInfoList(AccessGroup accessGroup) {
        List<VpnServer2> servers = new ArrayList<>();
        for (Map.Entry<String, List<VpnServer>> entry : vpnServers.entrySet()) {
            // Only the first server of each key with an IPv4 is reported, whatever its access
            // group; keys without such a server are skipped.
            VpnServer server = null;
            for (VpnServer v : entry.getValue()) {
                if (v.getIpv4() != null) {
                    server = v;
                    break;
                }
            }
            if (server != null) {
                // Each VpnServer2 is built from the chosen server's IPv4 and the map key, so the
                // result holds at most one entry per key.
                servers.add(new VpnServer2(server.getIpv4(), entry.getKey()));
            }
        }
        return servers;
    }
}
