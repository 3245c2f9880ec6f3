/*
 * Parses a reply that lists API addresses, per-key VPN address lists and VPN server entries. A
 * nested model turns the two raw collections into an AddressSet. The result's getters rebuild that
 * set on each call and either return its API list or pass it, with the server map, to a merge
 * helper that gives lists of servers per key. Missing JSON fields stay null until a getter reads
 * them, and Preconditions.throwUninitialized is then called with the field's name.
 */
package com.calrator.androidclient.net.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.firebase.FirebaseVpnServerProviderKt;
import com.calrator.androidclient.firebase.models.AddressSet;
import com.calrator.androidclient.firebase.models.VpnServer;

import java.util.List;
import java.util.Map;

import unnamed.Preconditions;

public final class VpnServerAddressesResponse extends BaseResponse<VpnServerAddressesResponse.Result> {

    private final static class AddressSetModel {

        @JsonProperty("api")
        private List<String> api;
        @JsonProperty("vpn")
        private Map<String, List<String>> vpn;

        /**
         * Each call builds a new AddressSet from the two fields; a null field leads to
         * throwUninitialized with its name before construction.
         */
        public final AddressSet toAddressSet() {
            List<String> list = api;
            if(list == null) {
                Preconditions.throwUninitialized("api");
                list = null;
            }
            Map<String, List<String>> map = vpn;
            if(map == null) {
                Preconditions.throwUninitialized("vpn");
                map = null;
            }
            return new AddressSet(list, map);
        }

        public AddressSetModel() {}
    }

    public static final class Result {

        @JsonProperty("addresses")
        private AddressSetModel addressSetModel;
        @JsonProperty("vpn_servers")
        private Map<String, ? extends VpnServer> vpnServers;

        /**
         * Rebuilds the AddressSet on each call and checks that its API list is non-null before
         * returning it.
         */
        public final List<String> getApi() {
            AddressSetModel model = addressSetModel;
            if(model == null) {
                Preconditions.throwUninitialized("addressSetModel");
                model = null;
            }
            List<String> list = model.toAddressSet().getApi();
            Preconditions.checkNotNullExpressionValue(list, "getApi(...)");
            return list;
        }

        /**
         * Merges the address set with the server map into lists of servers per key; both the model
         * and the map must have been present in the reply.
         */
        public final Map<String, List<VpnServer>> getVpnServers() {
            AddressSetModel model = addressSetModel;
            Map map = null;
            if(model == null) {
                Preconditions.throwUninitialized("addressSetModel");
                model = null;
            }
            AddressSet set = model.toAddressSet();

            Map vpnServers = this.vpnServers;
            if(vpnServers == null)
                Preconditions.throwUninitialized("vpnServers");
            else
                map = vpnServers;

            // The merge helper gets the address set and the raw server map.
            return FirebaseVpnServerProviderKt.mergeVpnServersMap(set, map);
        }
    }
}
