package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;

/**
 * Keeps the store purchase that is waiting for server verification, so it is not lost when the
 * app stops before the verification ends.
 */
public class PendingPurchaseStore {

    private static final String PREFS_NAME = "pending_purchase";
    private static final String KEY_RECEIPT = "receipt";
    private static final String KEY_SIGNATURE = "signature";
    private static final String KEY_PACKAGE = "package_name";

    public PendingPurchaseStore() {
    }

    /** Stores the purchase's receipt and signature with the package name it was bought for. */
    public void save(Context context, Purchase purchase, String packageName) {
        prefs(context).edit()
                .putString(KEY_RECEIPT, purchase.getOriginalJson())
                .putString(KEY_SIGNATURE, purchase.getSignature())
                .putString(KEY_PACKAGE, packageName)
                .apply();
    }

    /** Forgets the stored purchase. */
    public void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
