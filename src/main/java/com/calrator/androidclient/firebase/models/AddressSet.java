/*
 * Holds a named group of addresses: a list of API entries and a map from string keys to address
 * lists for VPN use. The copying constructor reuses the source's list and map references and only
 * replaces the name, so the original and the copy share those collections.
 */
package com.calrator.androidclient.firebase.models;

import java.util.List;
import java.util.Map;

public class AddressSet {

    private List<String> api;
    private String name;
    private Map<String, List<String>> vpn;

    private AddressSet() {
    }

    public AddressSet(List<String> api, Map<String, List<String>> vpn) {
        this.api = api;
        this.vpn = vpn;
        // The name starts as an empty string, not null, so toString and callers see an empty name
        // until the copying constructor gives one.
        name = "";
    }

    public List<String> getApi() {
        return api;
    }

    public String getName() {
        return name;
    }

    public Map<String, List<String>> getVpn() {
        return vpn;
    }

    @Override
    public String toString() {
        return "AddressSet{" +
               "name='" + name + '\'' +
               ", api=" + api +
               ", vpn=" + vpn +
               '}';
    }

    public AddressSet(AddressSet src, String name) {
        this.api = src.api;
        this.vpn = src.vpn;
        this.name = name;
    }
}
