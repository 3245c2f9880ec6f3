package unnamed;

import android.net.Uri;

/**
 * Result of a web payment request: on success the page of the payment provider to open.
 */
public class PaymentResultEvent extends BaseException {

    private final Uri redirectUri;

    public PaymentResultEvent(Uri redirectUri) {
        super(true);
        this.redirectUri = redirectUri;
    }

    public PaymentResultEvent(String message) {
        super(message);
        this.redirectUri = null;
    }

    public Uri getRedirectUri() {
        return redirectUri;
    }
}
