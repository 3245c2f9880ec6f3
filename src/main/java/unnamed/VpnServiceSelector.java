package unnamed;

import android.content.Context;

import java.util.Set;

/**
 * Picks what the next connection runs: the first stored profile (in priority order) whose protocol
 * the filter allows, the backend for it, and the user's selected server. The backend is kept while
 * a session runs or the profile stays the same, and disposed when another profile takes its place.
 */
public class VpnServiceSelector implements VpnServerList {
    private final Context context;
    private final VpnConnectionFactory connectionFactory;
    private final VpnProfileStore profileStore;
    private final VpnStateMachine stateMachine;
    private volatile Set<VpnProtocol> protocolFilter;
    private VpnBackend backend;
    private volatile VpnServer2 sessionServer;

    public VpnServiceSelector(Context context, VpnConnectionFactory connectionFactory, VpnProfileStore profileStore,
                              VpnStateMachine stateMachine, Set<VpnProtocol> protocolFilter) {
        this.context = context.getApplicationContext();
        this.connectionFactory = connectionFactory;
        this.profileStore = profileStore;
        this.stateMachine = stateMachine;
        this.protocolFilter = protocolFilter;
    }

    @Override
    public void setFilter(Set<VpnProtocol> protocols) {
        protocolFilter = protocols;
    }

    /**
     * The user's selected server; the next session connects to it. When the stored list lacks the
     * selected country, a server of that country without an address, which the server selector
     * then looks up (and the request fails when it finds none).
     */
    public VpnServer2 getServer() {
        VpnServer2 server = VpnPrefs.getCurrentVpnServer(context);
        sessionServer = server != null ? server : new VpnServer2(null, VpnPrefs.getCurrentVpnServerCountry(context));
        return sessionServer;
    }

    /** The server the last connect was made to, or null before the first. */
    public VpnServer2 getSessionServer() {
        return sessionServer;
    }

    /**
     * The backend for the profile to use now.
     *
     * @throws IllegalStateException when no stored profile has an allowed protocol
     */
    public synchronized VpnBackend getBackend() {
        if (backend != null && stateMachine.getState() != VpnState.DISCONNECTED) {
            return backend;
        }
        Profile profile = null;
        for (VpnProfileConfig config : profileStore.getProfiles()) {
            if (protocolFilter == null || protocolFilter.contains(config.getProtocol())) {
                profile = new Profile(config.getProtocol(), config.getPriority());
                break;
            }
        }
        if (profile == null) {
            throw new IllegalStateException("No VPN profile for protocols " + protocolFilter);
        }
        if (backend != null && profile.equals(backend.getProfile())) {
            return backend;
        }
        if (backend != null) {
            backend.dispose();
        }
        backend = connectionFactory.createConnection(profile, getServer());
        backend.setCallback(stateMachine);
        return backend;
    }
}
