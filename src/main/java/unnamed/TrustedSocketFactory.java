/*
 * Builds a TLS socket factory whose trust manager comes from the certificates read from a given
 * stream. The constructor parses every certificate in the stream, stores them in a fresh empty
 * KeyStore and wraps that store in a KeyStoreTrustManager. It then initializes a TLS SSLContext
 * with that trust manager, so the trust manager must be built first. Both results are kept and
 * exposed through getters.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TrustedSocketFactory 
{
  private final SSLSocketFactory socketFactory;
  private final X509TrustManager trustManager;

  /**
   * The stream is read to its end but not closed here, so the caller still owns it.
   */
  public TrustedSocketFactory(InputStream inh) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException
  {
    this.trustManager = createTrustManager(inh);
    this.socketFactory = createSocketFactory(trustManager);
  }

  private SSLSocketFactory createSocketFactory(TrustManager trustManagerInh) throws KeyManagementException, NoSuchAlgorithmException
  {
    SSLContext sslContext = SSLContext.getInstance("TLS");
    // Null key managers mean no client certificate is offered; a null SecureRandom lets the
    // provider use its default.
    sslContext.init(null, new TrustManager[] { trustManagerInh }, null);
    return sslContext.getSocketFactory();
  }

  private X509TrustManager createTrustManager(InputStream inh) throws KeyStoreException, NoSuchAlgorithmException, CertificateException
  {
    CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
    // generateCertificates returns every certificate in the stream, so one stream can carry
    // several roots.
    Collection<? extends Certificate> certificateAuthorities = certificateFactory.generateCertificates(inh);

    if (certificateAuthorities.isEmpty())
    {
      // An empty certificate collection is rejected before any KeyStore is created.
      throw new IllegalArgumentException("No trusted root certificates have been provided ");
    }

    char[] MASTER_PASSWORD = "password".toCharArray();
    KeyStore keyStore = loadKeyStore(MASTER_PASSWORD);

    int count = 0;
    // set certificates
    for (Certificate ca : certificateAuthorities)
    {
      // Aliases must be unique, so each certificate is stored under its position: "0", "1" and so
      // on.
      keyStore.setCertificateEntry(Integer.toString(count), ca);
      count++;
    }


    return new KeyStoreTrustManager(keyStore);
  }

  private KeyStore loadKeyStore(char[] MASTER_PASSWORD) throws KeyStoreException, NoSuchAlgorithmException, CertificateException
  {
    try
    {
      // Uses the platform's default KeyStore type.
      KeyStore eks = KeyStore.getInstance(KeyStore.getDefaultType());
      // loading from a null stream creates an empty keystore
      eks.load(null, MASTER_PASSWORD);
      return eks;
    }
    catch (IOException exp)
    {
      // Loading from a null stream reads nothing, so an IOException is rethrown unchecked.
      throw new IllegalStateException(exp);
    }
  }

  public SSLSocketFactory getSocketFactory()
  {
    return socketFactory;
  }


  public X509TrustManager getTrustManager()
  {
    return trustManager;
  }
}
