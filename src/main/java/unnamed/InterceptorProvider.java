package unnamed;

import okhttp3.OkHttpClient;

/**
 * Builds the HTTP clients the app's API calls go through.
 */
public interface InterceptorProvider {

    /** A new client with the app's trust, pinning and interceptors. */
    OkHttpClient createHttpClient();
}
