/*
 * An immutable value pairing a VPN protocol with an index. It works as a map key or set member
 * because equals and hashCode use the same two fields.
 */
package unnamed;

/**
 * The VPN profile a session runs: the engine's protocol and the profile's index among that
 * engine's stored profiles.
 */
public final class Profile {
    private final VpnProtocol protocol;
    private final int profileIndex;

    public Profile(VpnProtocol protocol, int profileIndex) {
        this.protocol = protocol;
        this.profileIndex = profileIndex;
    }

    public VpnProtocol getProtocol() {
        return protocol;
    }

    public int getProfileIndex() {
        return profileIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Profile)) return false;
        Profile other = (Profile) o;
        // Protocols are compared by identity, not with equals.
        return protocol == other.protocol && profileIndex == other.profileIndex;
    }

    @Override
    public int hashCode() {
        // A null protocol counts as 0; for example, a null protocol with index 2 hashes to 2.
        return (protocol == null ? 0 : protocol.hashCode()) * 31 + profileIndex;
    }

    @Override
    public String toString() {
        return "Profile(protocol=" + protocol + ", profileIndex=" + profileIndex + ")";
    }
}
