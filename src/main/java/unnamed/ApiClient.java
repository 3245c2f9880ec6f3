package unnamed;

/**
 * Gives the app's API to the classes that hold it under this name.
 */
public interface ApiClient {

    /** The API, built on the current client settings. */
    VpnApi getService();
}
