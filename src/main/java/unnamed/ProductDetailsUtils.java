package unnamed;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Reads prices from the store's product details.
 */
public final class ProductDetailsUtils {

    private ProductDetailsUtils() {
    }

    /**
     * The formatted price: the one-time offer's price, or the first pricing phase of a
     * subscription's first offer. Null when the product has no price.
     */
    public static String formatPrice(ProductDetails details) {
        ProductDetails.OneTimePurchaseOfferDetails oneTime = details.getOneTimePurchaseOfferDetails();
        if (oneTime != null) {
            return oneTime.getFormattedPrice();
        }
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) {
            return null;
        }
        List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
        return phases == null || phases.isEmpty() ? null : phases.get(0).getFormattedPrice();
    }

    /** A product can be offered when the store gives it a price. */
    public static boolean isValidProduct(ProductDetails details) {
        return formatPrice(details) != null;
    }
}
