package unnamed;

/**
 * The files an OpenVPN config can name; PKCS12 is inlined as Base64, the others as text.
 */
public enum VpnFileType {
    CA_CERTIFICATE,
    CLIENT_CERTIFICATE,
    KEYFILE,
    TLS_AUTH_FILE,
    PKCS12,
    CRL_FILE,
    USERPW_FILE
}
