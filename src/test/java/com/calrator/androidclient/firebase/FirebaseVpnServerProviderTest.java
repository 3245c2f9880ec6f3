/*
 * Tests mergeVpnServersMap, which orders servers by country using an address set, and the answers
 * the singleton FirebaseVpnServerProvider gives from its server map. The map is shared by every
 * test, so the merge test fills it directly and clearServers empties it afterwards. The last test
 * parses a VpnServerAddressesResponse with Jackson and checks that its result combines the vpn
 * address set with the vpn_servers entries.
 */
package com.calrator.androidclient.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrator.androidclient.firebase.models.AddressSet;
import com.calrator.androidclient.firebase.models.VpnServer;
import com.calrator.androidclient.net.models.VpnServerAddressesResponse;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AccessGroup;
import unnamed.VpnServer2;

/** The server map merge and the provider's answers from that map. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseVpnServerProviderTest {
    /**
     * A singleton, so its map outlives each test unless clearServers empties it.
     */
    private final FirebaseVpnServerProvider provider = FirebaseVpnServerProvider.INSTANCE;

    @After
    public void clearServers() {
        provider.getVpnServers().clear();
    }

    @Test
    public void notReadyWhileServerSelectIsOff() {
        // With nothing set up, the provider reports not ready.
        assertFalse(provider.checkIsReadyAndUpdate(true));
    }

    @Test
    public void mergeKeepsTheSetsOrderAndDropsUnknownIds() {
        // A LinkedHashMap keeps de before us, so the set's order is fixed for the merge.
        Map<String, List<String>> vpn = new LinkedHashMap<>();
        // x has no server entry and is dropped; b and a come out in this order, not the server
        // map's, which has no order at all.
        vpn.put("de", Arrays.asList("b", "x", "a"));
        // us lists only the unknown y, so it stays with an empty list and the merged map still has
        // 2 entries.
        vpn.put("us", Collections.singletonList("y"));
        Map<String, VpnServer> servers = new HashMap<>();
        servers.put("a", new VpnServer("de", "a.example", "10.0.0.1", null, "free"));
        servers.put("b", new VpnServer("de", "b.example", "10.0.0.2", null, "premium"));

        Map<String, List<VpnServer>> merged =
                FirebaseVpnServerProviderKt.mergeVpnServersMap(new AddressSet(Collections.<String>emptyList(), vpn), servers);
        assertEquals(2, merged.size());
        assertEquals("b.example", merged.get("de").get(0).getHostname());
        assertEquals("a.example", merged.get("de").get(1).getHostname());
        assertTrue(merged.get("us").isEmpty());

        provider.getVpnServers().putAll(merged);
        // FREE selects only a, so the single address is 10.0.0.1.
        assertEquals(Collections.singletonList("10.0.0.1"), provider.getAllIpAddresses(AccessGroup.FREE));
        assertEquals(Collections.singletonList("10.0.0.2"),
                provider.getAllIpAddressesForServer(new VpnServer2(null, "de"), AccessGroup.PREMIUM));
        // A country missing from the map gives an empty list.
        assertTrue(provider.getAllIpAddressesForServer(new VpnServer2(null, "fr"), AccessGroup.FREE).isEmpty());
        // One entry for de; the address asserted is b's, the first server in de's set order.
        List<VpnServer2> info = provider.getVpnServerInfoList(AccessGroup.FREE);
        assertEquals(1, info.size());
        assertEquals("de", info.get(0).getCountryCode());
        assertEquals("10.0.0.2", info.get(0).getAddress());
    }

    @Test
    public void apiResponseMergesItsAddressesWithItsServers() throws Exception {
        String json = "{\"success\":true,\"result\":{"
                + "\"addresses\":{\"api\":[\"api.example\"],\"vpn\":{\"nl\":[\"s1\"]}},"
                + "\"vpn_servers\":{\"s1\":{\"country_code\":\"nl\",\"hostname\":\"s1.example\",\"ipv4\":\"10.1.0.1\",\"access_group\":\"free\"}}}}";
        // Fields the model lacks don't fail the parse.
        VpnServerAddressesResponse response = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue(json, VpnServerAddressesResponse.class);
        assertEquals(Collections.singletonList("api.example"), response.getResult().getApi());
        // The vpn_servers entry s1 lands under nl, the country whose set names it.
        assertEquals("s1.example", response.getResult().getVpnServers().get("nl").get(0).getHostname());
    }
}
