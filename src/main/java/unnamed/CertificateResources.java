package unnamed;

import com.calrator.androidclient.R;

/**
 * Raw resource identifiers of the bundled API certificates, as aapt assigns them in {@code R.raw}.
 */
public final class CertificateResources {
    public static final int primaryCertificate = R.raw.api_primary_certificate;
    public static final int secondaryCertificate = R.raw.api_secondary_certificate;

    private CertificateResources() {
    }
}
