package unnamed;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.calrator.androidclient.net.models.ProductsInfoResponse;

import de.blinkt.openvpn.VpnProfile;

/**
 * Callback that receives a single billing library Purchase, and the steps of the purchase flow
 * around it (shown, selected, confirmed, delivered, restored, failed).
 */
public interface PurchaseListener {

    void onPurchase(Purchase purchase);

    /**
     * The purchase the store reports as owned, with what the server says of it for the
     * signed-in account.
     */
    void setOwnedPurchase(Purchase purchase, AutoRenewState restoreState);

    /** The owned purchase, or null when the store reported none. */
    Purchase getCurrentPurchase();

    /** What the server says of the owned purchase; null until it has answered. */
    AutoRenewState getRestoreState();

    /** The product of the owned purchase among the products billingManager offers, or null. */
    ProductsInfoResponse.ProductInfo getProductInfo(BillingManager billingManager);

    /**
     * Steps of a purchase, from the store flow to the server's verification.
     */
    enum Step {
        STARTED,
        STORE_COMPLETED,
        VPNSERVER_STARTED,
        VPNSERVER_COMPLETED,
        VPNSERVER_FAILED,
        CANCELLED,
        SUCCEED
    }

    /** Whether this listener wants the callbacks below. */
    boolean isEnabled();

    void onReset();

    void onStarted();

    void onStopped();

    void onShown();

    void onHidden();

    void onRefreshed();

    void onError(Throwable error);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);

    void onVpnStateChanged(ConnectionState newState, VpnProfile profile);

    void onProductShown(ProductsInfoResponse.ProductInfo product, EventData eventData);

    void onProductSelected(ProductsInfoResponse.ProductInfo product, EventData eventData);

    void onProductRequested(ProductsInfoResponse.ProductInfo product, EventData eventData);

    void onProductConfirmed(ProductsInfoResponse.ProductInfo product, EventData eventData);

    void onProductDelivered(ProductsInfoResponse.ProductInfo product, EventData eventData);

    void onProductRestored(ProductsInfoResponse.ProductInfo product, EventData eventData);

    void onProductFailed(ProductsInfoResponse.ProductInfo product, Throwable error, EventData eventData);

    void onProductRestoreFailed(ProductsInfoResponse.ProductInfo product, Throwable error, EventData eventData);

    void onResponseError(ProductsInfoResponse response, Throwable error, EventData eventData);

    void onReceiptStatus(ProductsInfoResponse.ProductInfo product, AutoRenewState status, String incomingReceipt,
                         EventData eventData);

    void onReceiptStatusChanged(ProductsInfoResponse.ProductInfo product, AutoRenewState status,
                                String incomingReceipt, EventData eventData);

    void onUserReceipt(String userId, String incomingReceipt);

    void onUserReceiptChanged(String userId, String incomingReceipt);

    void onUserError(String userId, Exception error, Integer siteId);
}
