package unnamed;

/**
 * Holds the dialog helper of the network client; the component fills it in.
 */
public class NetworkClient {
    DialogHelper dialogHelper;
}
