package unnamed;

import android.app.Activity;

import com.calrator.androidclient.net.models.ProductsInfoResponse;

import java.util.List;

/**
 * The store purchases the app offers: connection, products, purchase flow, test access and
 * restore.
 */
public interface BillingProvider {

    /** Connects to the store and then loads products and owned purchases. */
    void startConnection();

    /** Starts the store's purchase flow for the product. */
    void launchPurchase(Activity activity, ProductsInfoResponse.ProductInfo productInfo);

    void setPurchaseListener(BillingManager.PurchaseListener listener);

    /** The product with this sku, or null. */
    ProductsInfoResponse.ProductInfo findProductBySku(String sku);

    /** Loads products again; false when the store's products are not ready yet. */
    boolean loadProducts();

    /** The products on offer; null while still loading. */
    List getAvailableProducts();

    /** Asks the server for test access. */
    void requestTestAccess();

    /** Connects again and reloads products and owned purchases. */
    void restorePurchases();
}
