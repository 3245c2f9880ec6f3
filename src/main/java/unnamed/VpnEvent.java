/*
 * Seven VPN event kinds; entries holds them as a Kotlin EnumEntries list built once from values().
 */
package unnamed;

import kotlin.enums.EnumEntries;

public enum VpnEvent {
    DROP,
    AUTH_FAILED,
    TUN_SETUP_ERROR,
    PROFILES_INVALID,
    REVOKE_PERMISSIONS,
    MISSING_VPN_PERMISSIONS,
    VPN_PROFILE_ENDED;

    private static final EnumEntries entries = EnumEntries2.createEntries(values());
}
