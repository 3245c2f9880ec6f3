package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Timeouts an API client gets unless it sets its own.
 */
public final class ClientDefaults {
    /** OkHttp's documented defaults: 10 s to connect, read and write. */
    public static final ClientDefaults DEFAULT = new ClientDefaults(10, 10, 10);

    private final int connectSeconds;
    private final int readSeconds;
    private final int writeSeconds;

    private ClientDefaults(int connectSeconds, int readSeconds, int writeSeconds) {
        this.connectSeconds = connectSeconds;
        this.readSeconds = readSeconds;
        this.writeSeconds = writeSeconds;
    }

    /** Sets these timeouts on the builder and returns it. */
    public OkHttpClient.Builder applyTo(OkHttpClient.Builder builder) {
        return builder.connectTimeout(connectSeconds, TimeUnit.SECONDS)
                .readTimeout(readSeconds, TimeUnit.SECONDS)
                .writeTimeout(writeSeconds, TimeUnit.SECONDS);
    }
}
