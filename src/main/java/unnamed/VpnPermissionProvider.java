package unnamed;

/**
 * Tells whether the user has given the app VPN consent.
 */
public interface VpnPermissionProvider {

    boolean hasPermission();
}
