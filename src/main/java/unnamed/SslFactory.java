/*
 * Creates a TLS socket factory whose server certificate checks are made by the injected
 * X509TrustManager; get() takes the trust manager from its provider and builds a new SSLContext on
 * each call, as nothing is cached here.
 */
package unnamed;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Provides the TLS socket factory.
 */
public final class SslFactory implements ProviderSource<SSLSocketFactory> {
    private final ProviderSource<X509TrustManager> trustManagerProvider;

    private SslFactory(ProviderSource<X509TrustManager> trustManagerProvider) {
        this.trustManagerProvider = trustManagerProvider;
    }

    public static SslFactory create(ProviderSource<X509TrustManager> trustManagerProvider) {
        return new SslFactory(trustManagerProvider);
    }

    public static SSLSocketFactory provide(X509TrustManager trustManager) {
        return ResultHelper.checkNotNull(createSocketFactory(trustManager));
    }

    @Override
    public SSLSocketFactory get() {
        return provide(trustManagerProvider.get());
    }

    private static SSLSocketFactory createSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers means no client certificate is offered; the single trust manager
            // decides which server chains are accepted, and a null SecureRandom leaves the default
            // source.
            context.init(null, new TrustManager[] {trustManager}, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Both getInstance and init report failures as GeneralSecurityException subtypes;
            // wrapping them unchecked lets provide and get declare no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
