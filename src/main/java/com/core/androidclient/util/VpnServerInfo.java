/*
 * Immutable holder for one VPN server's address, display name and country code, compared by
 * country code or address.
 */
package com.core.androidclient.util;

public class VpnServerInfo {

    public final String name;

    public final String address;

    public final String countryCode;

    /**
     * Parameters come in the order address, name, country code, which differs from the field
     * order.
     */
    public VpnServerInfo(String address, String name, String countryCode)
    {
        this.address = address;
        this.name = name;
        this.countryCode = countryCode;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        if (o instanceof VpnServerInfo)
        {
            // Equal when the country codes match ignoring case or the addresses match exactly;
            // either match is enough. Example: ("a", "x", "DE") equals (null, null, "de").
            return (countryCode != null && countryCode.equalsIgnoreCase(((VpnServerInfo)o).countryCode)) || (address != null && address.equals(((VpnServerInfo) o).address));
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // equals matches on country code or address, so no field-based hash stays consistent with it.
        return 0;
    }
}
