package unnamed;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Gives the component the shared HTTP client and its parts (executor, TLS, interceptor, host name
 * check), and the API host list that {@link ApiClientProvider} pins its clients to.
 */
public class NetworkModule {

    private static final long TIMEOUT_SECONDS = 30;

    /** The threads the API calls run on. */
    ExecutorService provideApiService() {
        return Executors.newCachedThreadPool();
    }

    /** The base client: the shared dispatcher and the timeouts. */
    OkHttpClient provideNetworkAdapter(Dispatcher dispatcher) {
        return new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    /** The platform's default trust manager. */
    X509TrustManager provideOkHttp() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            throw new IllegalStateException("No X509TrustManager in the platform");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Refuses cleartext requests: every API call must go over TLS. It takes the TLS socket factory
     * so that a platform whose TLS cannot be set up fails here, before any client is built.
     */
    Interceptor provideInterceptor(SSLSocketFactory sslSocketFactory) {
        return chain -> {
            if (!chain.request().isHttps()) {
                throw new IOException("Cleartext request refused: " + chain.request().url().host());
            }
            return chain.proceed(chain.request());
        };
    }

    HostnameVerifier provideHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /** The shared client: the base client with the TLS-only interceptor and the host name check. */
    OkHttpClient provideHttpClient(OkHttpClient networkAdapter, Interceptor interceptor,
                                   HostnameVerifier hostnameVerifier) {
        return networkAdapter.newBuilder()
                .addInterceptor(interceptor)
                .hostnameVerifier(hostnameVerifier)
                .build();
    }

    /**
     * The API addresses besides the host name, read from the saved entries. It comes after the
     * shared client, so a broken HTTP setup fails here; ApiClientProvider then builds its own
     * pinned client per API on these addresses.
     */
    HostConfig provideApiClient(OkHttpClient httpClient) {
        return new HostConfig();
    }
}
