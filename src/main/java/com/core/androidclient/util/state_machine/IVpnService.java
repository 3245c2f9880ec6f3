package com.core.androidclient.util.state_machine;

import com.core.androidclient.util.VpnServerInfo;

/**
 * One implementation per protocol; getVpnProtocol tells StateMachine which one it holds.
 */
public interface IVpnService {
    /**
     * @return VpnProtocol type
     */
    IStateMachine.VpnProtocol getVpnProtocol();

    /**
     * @param serverAddress server to connect to
     * @return true if VPN started successfully
     */	
    boolean startVpn(VpnServerInfo serverAddress, int profileNumber);
    void stopVpn();
    boolean isVpnRunning();
    boolean isVpnConnected();
    boolean isVpnAvailable();
    void refreshProfileConfiguration();
    void removeAllVpnProfiles();
    /**
     * StateMachine calls this before replacing a service with one of another protocol.
     */
    void releaseResorces();
    String getLogs();
}
