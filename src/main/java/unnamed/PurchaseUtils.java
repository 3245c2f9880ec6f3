package unnamed;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Helpers around the store's purchases and products.
 */
public final class PurchaseUtils {

    /** Fragment tag of the purchase error dialog. */
    public static final String TAG = "purchase_error_dialog";

    private PurchaseUtils() {
    }

    /**
     * The offer token of a subscription's first offer, or null when the product has no
     * subscription offer.
     */
    public static String getOfferToken(ProductDetails productDetails) {
        if (productDetails == null) {
            return null;
        }
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) {
            return null;
        }
        return offers.get(0).getOfferToken();
    }

    /** The first product id of the purchase, or null when there is none. */
    public static String getProductId(Purchase purchase) {
        if (purchase == null) {
            return null;
        }
        List<String> products = purchase.getProducts();
        return products.isEmpty() ? null : products.get(0);
    }

    /** A dialog about a failed purchase; it names the purchase's order. */
    public static PurchaseDialog createErrorDialog(Purchase purchase) {
        return PurchaseDialog.newInstance(purchase != null ? purchase.getOrderId() : null);
    }
}
