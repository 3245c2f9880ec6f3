/*
 * Base for purchase listeners that share one purchase record across all instances. The record is
 * written through setOwnedPurchase and read back by the getters, and getProductInfo turns the
 * stored purchase into a product through a BillingManager. Each instance is filled by the
 * application component when it is constructed. purchaseEventName turns a purchase step into its
 * event name string.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.net.models.ProductsInfoResponse;
import com.calrator.androidclient.util.AppSettings.LoginPrefs;

import de.blinkt.openvpn.VpnProfile;

/**
 * Default PurchaseListener whose callbacks do nothing, so subclasses override only the steps they
 * handle. isEnabled is always true. It keeps the owned purchase that BillingManager reports.
 */
abstract public class BasePurchaseListener implements PurchaseListener {

    /**
     * Not assigned anywhere in this class.
     */
    protected LoginPrefs activityContext;

    // One store per app, so every listener instance shares the owned purchase.
    private static volatile Purchase currentPurchase;
    /**
     * Written together with currentPurchase in setOwnedPurchase; volatile, so a read on another
     * thread sees the latest write.
     */
    private static volatile AutoRenewState restoreState;

    @Override
    public void setOwnedPurchase(Purchase purchase, AutoRenewState restoreState) {
        BasePurchaseListener.currentPurchase = purchase;
        BasePurchaseListener.restoreState = restoreState;
    }

    @Override
    public Purchase getCurrentPurchase() {
        return currentPurchase;
    }

    @Override
    public AutoRenewState getRestoreState() {
        return restoreState;
    }

    @Override
    public ProductsInfoResponse.ProductInfo getProductInfo(BillingManager billingManager) {
        return billingManager.findProductBySku(PurchaseUtils.getProductId(currentPurchase));
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * The context's application context must be a BaseApplication, or the cast throws
     * ClassCastException. Injection runs in this constructor, so it finishes before any subclass
     * constructor body runs.
     */
    BasePurchaseListener(Context context) {

        BaseApplication baseApp = (BaseApplication) context.getApplicationContext();
        baseApp.getAppComponent().inject(this);
    }

    /**
     * Maps a purchase step to its event name; for example, VPNSERVER_FAILED gives
     * purchase_vpnserver_failed. Any step not listed returns null, so callers must handle a null
     * name.
     */
    protected String purchaseEventName(PurchaseListener.Step event) {

        switch (event) {
            case STARTED:
                return "purchase_started";
            case STORE_COMPLETED:
                return "purchase_store_completed";
            case VPNSERVER_STARTED:
                return "purchase_vpnserver_started";
            case VPNSERVER_COMPLETED:
                return "purchase_vpnserver_completed";
            case VPNSERVER_FAILED:
                return "purchase_vpnserver_failed";
            case CANCELLED:
                return "purchase_cancelled";
            case SUCCEED:
                return "purchase_finished_successfully";
            // Reached by any Step constant not listed above.
            default:
                return null;
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onProductRestoreFailed(ProductsInfoResponse.ProductInfo product, Throwable error, EventData eventData) {
    }

    @Override
    public void onProductDelivered(ProductsInfoResponse.ProductInfo product, EventData eventData) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onVpnStateChanged(ConnectionState newState, VpnProfile profile) {
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onRefreshed() {
    }

    @Override
    public void onProductRequested(ProductsInfoResponse.ProductInfo product, EventData eventData) {
    }

    @Override
    public void onUserError(String userId, Exception error, Integer siteId) {
    }

    @Override
    public void onReceiptStatusChanged(ProductsInfoResponse.ProductInfo product, AutoRenewState status, String incomingReceipt, EventData eventData) {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onProductConfirmed(ProductsInfoResponse.ProductInfo product, EventData eventData) {
    }

    @Override
    public void onResponseError(ProductsInfoResponse response, Throwable error, EventData eventData) {
    }

    @Override
    public void onUserReceipt(String userId, String incomingReceipt) {
    }

    @Override
    public void onReceiptStatus(ProductsInfoResponse.ProductInfo product, AutoRenewState status, String incomingReceipt, EventData eventData) {
    }

    @Override
    public void onUserReceiptChanged(String userId, String incomingReceipt) {
    }

    @Override
    public void onProductSelected(ProductsInfoResponse.ProductInfo product, EventData eventData) {
    }

    @Override
    public void onProductRestored(ProductsInfoResponse.ProductInfo product, EventData eventData) {
    }

    @Override
    public void onProductShown(ProductsInfoResponse.ProductInfo product, EventData eventData) {
    }

    @Override
    public void onProductFailed(ProductsInfoResponse.ProductInfo product, Throwable error, EventData eventData) {
    }

    @Override
    public void onShown() {
    }
}
