package unnamed;

import android.content.Context;

import com.calrator.androidclient.net.models.ProductsInfoResponse;
import com.calrator.androidclient.util.AppSettings;

/**
 * Reports the outcome of purchase-restore flows to the app's analytics log: which product was
 * involved, for which user, from which screen, and why a restore did not happen.
 */
public class StatsHelper {
    static final String EVENT_RESTORE_TIMEOUT = "restore_timeout";
    static final String EVENT_RESTORE_UNAVAILABLE = "restore_unavailable";

    private final AppSettings.LoginPrefs loginPrefs;

    public StatsHelper(Context context, ApiServiceProvider client, Tracker tracker, BillingManager billingManager,
                       AppSettings.LoginPrefs loginPrefs, IpDataStore ipDataStore) {
        this.loginPrefs = loginPrefs;
    }

    /** A restore started but no purchase result came before the timeout. */
    public void logRestoreTimeout(ProductsInfoResponse.ProductInfo productInfo, PurchaseSource source) {
        log(EVENT_RESTORE_TIMEOUT, productInfo, null, source);
    }

    /** A restore was asked for but the account's state allows none; reason may be null. */
    public void logRestoreUnavailable(ProductsInfoResponse.ProductInfo productInfo, String reason,
                                      PurchaseSource source) {
        log(EVENT_RESTORE_UNAVAILABLE, productInfo, reason, source);
    }

    /** Writes the event line (event, sku, user, source, reason) to the log. */
    private void log(String event, ProductsInfoResponse.ProductInfo productInfo, String reason, PurchaseSource source) {
        StringBuilder line = new StringBuilder(event)
                .append(" sku=").append(productInfo != null ? productInfo.getSku() : "none")
                .append(" user=").append(loginPrefs.getUserId())
                .append(" source=").append(source);
        if (reason != null) {
            line.append(" reason=").append(reason);
        }
        Logger2.info(getClass(), line.toString());
    }
}
