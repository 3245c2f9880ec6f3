package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS trust built from the certificates in a stream (one or more X.509 certificates, PEM or DER):
 * connections made with its socket factory accept servers whose chain ends in one of them.
 */
public class TrustProvider {
    private final X509TrustManager trustManager;
    private final SSLSocketFactory sslSocketFactory;

    /**
     * @throws GeneralSecurityException if the stream holds no readable certificate or TLS cannot
     *     be set up
     */
    public TrustProvider(InputStream certificates) throws GeneralSecurityException {
        Collection<? extends Certificate> list = CertificateFactory.getInstance("X.509").generateCertificates(certificates);
        if (list.isEmpty()) {
            throw new GeneralSecurityException("no certificate in the trust stream");
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        try {
            keyStore.load(null, null);
        } catch (IOException e) {
            throw new GeneralSecurityException("empty key store not created", e);
        }
        int index = 0;
        for (Certificate certificate : list) {
            keyStore.setCertificateEntry("ca" + index++, certificate);
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        X509TrustManager x509 = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                x509 = (X509TrustManager) manager;
                break;
            }
        }
        if (x509 == null) {
            throw new GeneralSecurityException("no X509 trust manager");
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] {x509}, null);
        this.trustManager = x509;
        this.sslSocketFactory = context.getSocketFactory();
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }
}
