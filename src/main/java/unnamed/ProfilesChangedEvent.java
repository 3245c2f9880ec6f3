package unnamed;

import java.util.List;

/**
 * Posted when the stored VPN profiles are replaced or cleared; an empty list means none are left.
 */
public class ProfilesChangedEvent {

    private final List<VpnProfileConfig> profiles;

    public ProfilesChangedEvent(List<VpnProfileConfig> profiles) {
        this.profiles = profiles;
    }

    public List<VpnProfileConfig> getProfiles() {
        return profiles;
    }
}
