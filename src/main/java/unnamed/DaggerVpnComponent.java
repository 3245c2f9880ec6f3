/*
 * Wires the VPN objects from ContextModule, EventBusModule and VpnModule, each of which
 * Builder.build requires to be non-null. The lazy getters store their first result in a field
 * while holding the component's lock. getServerListener builds on the profile store and the server
 * source list, so asking for the listener also creates the store and the API server provider.
 * getServerSources is not synchronized itself, but it reaches the API provider only through that
 * provider's synchronized getter.
 */
package unnamed;

import com.calrator.androidclient.logic.server_select.ApiVpnServerProvider;

import java.util.List;

/**
 * The VPN component, built from its three modules. The profile store, the VPN logic and the API
 * server source are made once, on first use, and shared by every caller.
 */
public final class DaggerVpnComponent implements VpnComponent {
    private final ContextModule contextModule;
    private final EventBusModule eventBusModule;
    private final VpnModule vpnModule;

    private VpnProfileStore vpnProfileStore;
    private ApiVpnServerProvider apiServerProvider;
    private ServerListener serverListener;

    private DaggerVpnComponent(ContextModule contextModule, EventBusModule eventBusModule, VpnModule vpnModule) {
        this.contextModule = contextModule;
        this.eventBusModule = eventBusModule;
        this.vpnModule = vpnModule;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public synchronized VpnProfileStore getVpnProfileStore() {
        // A null field means the object is not built yet; a null result from the module would be
        // asked for again on the next call.
        if (vpnProfileStore == null) {
            vpnProfileStore = vpnModule.provideVpnProfileStore(contextModule.provideContext());
        }
        return vpnProfileStore;
    }

    @Override
    public synchronized ServerListener getServerListener() {
        if (serverListener == null) {
            // Calls the other getters while already holding this component's lock. Java monitors
            // are reentrant, so the nested synchronized getters do not block.
            serverListener = vpnModule.provideServerListener(contextModule.provideContext(),
                    eventBusModule.provideEventBus(), getVpnProfileStore(), getServerSources());
        }
        return serverListener;
    }

    /**
     * Asked again on each call, since Remote Config may switch a source on or off meanwhile; the
     * sources themselves (and the servers they fetched) are shared.
     */
    @Override
    public List<VpnServerProvider> getServerSources() {
        // The module is asked again on every call; only the API server provider passed in is kept
        // and reused across calls.
        return vpnModule.provideServerSources(eventBusModule.provideEventBus(), getApiServerProvider());
    }

    private synchronized ApiVpnServerProvider getApiServerProvider() {
        if (apiServerProvider == null) {
            apiServerProvider = vpnModule.provideApiServerProvider(contextModule.provideContext());
        }
        return apiServerProvider;
    }

    public static final class Builder {
        private ContextModule contextModule;
        private EventBusModule eventBusModule;
        private VpnModule vpnModule;

        private Builder() {
        }

        public Builder contextModule(ContextModule contextModule) {
            this.contextModule = contextModule;
            return this;
        }

        public Builder eventBusModule(EventBusModule eventBusModule) {
            this.eventBusModule = eventBusModule;
            return this;
        }

        public Builder vpnModule(VpnModule vpnModule) {
            this.vpnModule = vpnModule;
            return this;
        }

        /**
         * All three modules are required.
         */
        public VpnComponent build() {
            // The modules are checked in the order context, event bus, VPN, and the first missing
            // one is named in the exception.
            if (contextModule == null) {
                throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
            }
            if (eventBusModule == null) {
                throw new IllegalStateException(EventBusModule.class.getCanonicalName() + " must be set");
            }
            if (vpnModule == null) {
                throw new IllegalStateException(VpnModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerVpnComponent(contextModule, eventBusModule, vpnModule);
        }
    }
}
