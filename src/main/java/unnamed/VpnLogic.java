package unnamed;

import android.content.Context;

import java.util.Set;

import kotlin.Unit;

/**
 * The running VPN logic the screens, receivers and the application talk to: the state machine, the
 * request controller, and the server and profile choice.
 */
public class VpnLogic implements ServerListener {
    private final Context context;
    private final VpnStateMachine stateMachine;
    private final SupportTicketCallback controller;
    private final VpnServiceSelector serviceSelector;
    private volatile Set<State> protectedNetworks;
    private volatile Boolean autoReconnect;

    public VpnLogic(Context context, VpnStateMachine stateMachine, SupportTicketCallback controller,
                    VpnServiceSelector serviceSelector) {
        this.context = context.getApplicationContext();
        this.stateMachine = stateMachine;
        this.controller = controller;
        this.serviceSelector = serviceSelector;
    }

    /**
     * A session running to another server is moved to the new one: a country-switch disconnect,
     * and once it has finished, a country-switch connect.
     */
    @Override
    public void onServerChanged(VpnServer2 server) {
        VpnServer2 sessionServer = serviceSelector.getSessionServer();
        if (stateMachine.getState() == VpnState.DISCONNECTED || sessionServer == null || sessionServer.equals(server)) {
            return;
        }
        final Originator switchOriginator = new Originator.User(Originator.User.UserType.COUNTRY_SWITCH);
        controller.submit(new Request(RequestType.DISCONNECT, switchOriginator, success -> {
            if (success) {
                controller.submit(new Request(RequestType.CONNECT, switchOriginator));
            }
            return Unit.INSTANCE;
        }));
    }

    @Override
    public VpnStateMachine getStatus() {
        return stateMachine;
    }

    @Override
    public SupportTicketCallback getController() {
        return controller;
    }

    /** The server of the current (or last) session, else the user's selected one. */
    @Override
    public VpnServer2 getCurrentServer() {
        VpnServer2 sessionServer = serviceSelector.getSessionServer();
        return sessionServer != null ? sessionServer : VpnPrefs.getCurrentVpnServer(context);
    }

    @Override
    public VpnServerList getVpnServerList() {
        return serviceSelector;
    }

    @Override
    public ValueStore<Set<State>> getSelectionStore() {
        return value -> protectedNetworks = value;
    }

    @Override
    public ValueStore<Boolean> getProtocolStore() {
        return value -> autoReconnect = value;
    }

    @Override
    public boolean isProtected(State networkType) {
        Set<State> selection = protectedNetworks;
        return selection != null && selection.contains(networkType);
    }

    /**
     * A connection that was up and that the engine dropped is connected again, as a service
     * reconnect, while the reconnect flag is on; a connect that never came up is not retried.
     */
    void onStateChange(StateChangeEvent event) {
        if (event.isUnexpected() && event.getTransition().getError() == VpnEvent.DROP
                && stateMachine.getStatus().getConnectedTime() != null && Boolean.TRUE.equals(autoReconnect)) {
            controller.submit(new Request(RequestType.CONNECT, new Originator.Service(Originator.Service.ServiceType.RECONNECT)));
        }
    }
}
