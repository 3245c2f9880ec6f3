package unnamed;

/**
 * IKEv2 authentication kinds; the saved profiles use EAP with a user name and password.
 */
public enum VpnType {
    IKEV2_EAP
}
