/*
 * Immutable pair of a VPN protocol and an index into that protocol's profile list; StateMachine
 * keeps these in connection order and passes the index to startVpn.
 */
package com.core.androidclient.util.state_machine;

public class ProfilesOrder {
    private IStateMachine.VpnProtocol protocol;
    private int order;

    public ProfilesOrder(IStateMachine.VpnProtocol protocol, int order) {
        this.protocol = protocol;
        this.order = order;
    }

    public IStateMachine.VpnProtocol getProtocol() {
        return protocol;
    }

    public int getOrder() {
        return order;
    }
    
    @Override
    public String toString() {
        return "protocol: " + protocol + " order: " + order;
    }
}
