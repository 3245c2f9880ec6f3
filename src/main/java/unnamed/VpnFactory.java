/*
 * Creates the VpnBackend for a profile's protocol. OPEN_VPN gives an OpenVpnConnection and
 * STRONG_SWAN a StrongSwanVpnConnector, both built with the application and the profile's index.
 * Any other protocol throws IllegalArgumentException naming it. targetServer is passed to
 * checkNotNullParameter but plays no part in the choice.
 */
package unnamed;

import android.app.Application;

public final class VpnFactory implements VpnConnectionFactory {

    private final Application appContext;

    public VpnFactory(Application context) {
        Preconditions.checkNotNullParameter(context, "context");
        this.appContext = context;
    }

    @Override
    public VpnBackend createConnection(Profile profile, VpnServer2 targetServer) {
        Preconditions.checkNotNullParameter(profile, "profile");
        Preconditions.checkNotNullParameter(targetServer, "targetServer");
        switch (profile.getProtocol()) {
            case OPEN_VPN: return new OpenVpnConnection(appContext, profile.getProfileIndex());
            case STRONG_SWAN: return new StrongSwanVpnConnector(appContext, profile.getProfileIndex());
            default: throw new IllegalArgumentException(new StringBuilder().append("VPN protocol ").append(profile.getProtocol()).append(" is not yet supported").toString());
        }
    }
}
