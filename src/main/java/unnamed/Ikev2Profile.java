package unnamed;

/**
 * An IKEv2 profile for the strongSwan engine. The id is given by VpnConfigStore when the profile is
 * added; the gateway is set to the chosen server before each connect.
 */
public class Ikev2Profile {

    private long id = -1;
    private String username;
    private String password;
    private String gateway;
    private VpnType vpnType;

    public long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public VpnType getVpnType() {
        return vpnType;
    }

    public void setVpnType(VpnType vpnType) {
        this.vpnType = vpnType;
    }
}
