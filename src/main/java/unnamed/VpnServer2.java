package unnamed;

/**
 * A VPN server: its address and country code. Two servers are equal when their country codes are,
 * so a server made with a null address finds the stored one of its country.
 */
public class VpnServer2 {

    private final String address;
    private final String countryCode;

    public VpnServer2(String address, String countryCode) {
        this.address = address;
        this.countryCode = countryCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VpnServer2)) {
            return false;
        }
        String other = ((VpnServer2) o).countryCode;
        return countryCode == null ? other == null : countryCode.equals(other);
    }

    @Override
    public int hashCode() {
        return countryCode == null ? 0 : countryCode.hashCode();
    }
}
