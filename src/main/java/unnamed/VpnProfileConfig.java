package unnamed;

/**
 * One entry of the profile priority list: a protocol and the profile's priority within it.
 */
public class VpnProfileConfig {

    private final VpnProtocol protocol;
    private final int priority;

    public VpnProfileConfig(VpnProtocol protocol, int priority) {
        this.protocol = protocol;
        this.priority = priority;
    }

    public VpnProtocol getProtocol() {
        return protocol;
    }

    public int getPriority() {
        return priority;
    }
}
