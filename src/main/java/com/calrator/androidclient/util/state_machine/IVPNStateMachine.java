/*
 * Declares the contract a VPN state machine offers on top of the core state machine. It holds the
 * broadcast action strings that a receiver turns into user actions, and the enums that callers use
 * to report purchase and connection events or user requests.
 */
package com.calrator.androidclient.util.state_machine;

import com.core.androidclient.util.state_machine.IStateMachine;

import org.onepf.oms.appstore.googleUtils.Purchase;

public interface IVPNStateMachine extends IStateMachine {

    /**
     * Each action string is the services package prefix joined to the action name. Receivers
     * compare incoming intent actions against these exact values.
     */
    public static final String ACTION_PERMISSION_GRANTED = "com.calrator.androidclient.services" +
            ".ACTION_PERMISSION_GRANTED";
    public static final String ACTION_MANUAL_CONNECT_VPN = "com.calrator.androidclient.services" +
            ".ACTION_MANUAL_CONNECT_VPN";
    public static final String ACTION_MANUAL_DISCONNECT_VPN = "com.calrator.androidclient.services" +
            ".ACTION_MANUAL_DISCONNECT_VPN";


    public enum EventType {
        VPN_CONNECTED,
        VPN_CONNECT_FAILED,
        VPN_CONNECT_DROPPED,
        VPN_START_CONNECT,
        SYSTEM_CRASH,
        PURCHASE_STARTED,
        PURCHASE_FAILED,
        PURCHASE_SUCCEED,
        PURCHASE_VERIFY_STARTED,
        PURCHASE_VERIFY_SUCCEED,
        PURCHASE_VERIFY_FAILED,
        PURCHASE_CANCELLED,
    }

    /**
     * Used to classify a dropped connection by how long it lasted.
     */
    public enum ConnectionStatus {
        NORMAL,
        UNSTABLE,
        FAILED
    }

    public enum UserAction {
        CONNECT_VPN,
        DISCONNECT_VPN,
        START_MONITOR_SERVICE,
        STOP_MONITOR_SERVICE,
        SIGN_OUT
    }

    void processPurchaseEvent(EventType eventType, Purchase purchase, String sku);

    void processPurchaseEvent(EventType eventType, Purchase purchase, String sku, String message);

    void processUserAction(UserAction action);
}
