/*
 * Started service that fetches the product list for the billing system named in the start intent.
 * It posts ProductsListEvent with the products on success, or an empty ProductsEvent when the
 * result is missing or the request fails, then clears the pending call and stops itself. The call
 * field allows only one request at a time. Failures are passed to PurchaseAnalytics with an error
 * type that tells a server error reply apart from an unreachable server.
 */
package com.calrator.androidclient.services;

import android.content.Intent;
import android.os.IBinder;

import com.calrator.androidclient.net.models.BaseApiCallback;
import com.calrator.androidclient.net.models.BaseResponse;
import com.calrator.androidclient.net.models.ProductsInfoResponse;
import com.calrator.androidclient.net.models.RequestData;

import java.util.List;

import retrofit2.Call;

import unnamed.BaseService;
import unnamed.EventBus2;
import unnamed.Logger2;
import unnamed.BillingErrorType;
import unnamed.BillingSystem;
import unnamed.ProductsEvent;
import unnamed.ProductsListEvent;
import unnamed.PurchaseAnalytics;

public class GetProductsService extends BaseService {

    /**
     * Non-null exactly while a request is pending; requestProducts and releaseAndStop use it as
     * the in-flight guard.
     */
    private Call call;

    /** Reports why products could not be loaded. */
    private final PurchaseAnalytics billingErrorReporter = new PurchaseAnalytics();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra casts to null, and that null billing system is passed on to the
            // request and to any error report.
            requestProducts((BillingSystem) intent.getSerializableExtra("PAYMENT_SYSTEM_PARAMETER"));
        }
        // START_NOT_STICKY keeps the system from restarting the service after its process is
        // killed, so a lost request is not retried by itself.
        return START_NOT_STICKY;
    }

    private void requestProducts(final BillingSystem paymentParameter) {
        // A start that arrives while a request is pending is ignored; the pending callback's
        // stopSelf then ends the service for both starts.
        if (call != null) {
            return;
        }

        call = apiProvider.getProductsApi().getProducts(RequestData.generateRequestData(this, paymentParameter));
        call.enqueue(new BaseApiCallback(false) {
            @Override
            public void onSuccess(BaseResponse response) {
                handleProducts((ProductsInfoResponse)response);
            }

            public void handleProducts(ProductsInfoResponse response) {
                ProductsInfoResponse.Result result = response.getResult();
                // A missing result or product list is reported the same way as a failure, with
                // ProductsEvent.
                if (result != null && result.getProducts() != null) {
                    List<ProductsInfoResponse.ProductInfo> products = result.getProducts();
                    final List<ProductsInfoResponse.ProductInfo> productsInfos = products;
                    EventBus2.getDefault().post(new ProductsListEvent(productsInfos));
                    Logger2.info(this.getClass(), "Getting products successfully");
                } else {
                    postEmptyEvent();
                }
                // Runs after either event is posted, so a new start is accepted only once
                // subscribers have been told the outcome.
                releaseAndStop();
            }

            @Override
            public void onFailed(BaseResponse.Error error, Throwable failureReason) {
                // A non-null error means the server answered with an error body, reported as
                // NO_PRODUCTS_FROM_SERVER. Otherwise it is treated as SERVER_NOT_AVAILABLE, and
                // the throwable passed on may be null.
                if (error != null) {
                    Logger2.error(this.getClass(), "Failed to load purchases list from server: " + error.getCode() + " " + error.getDescription());
                    billingErrorReporter.report(BillingErrorType.NO_PRODUCTS_FROM_SERVER, new Exception(error.toString()), paymentParameter);
                } else {
                    if (failureReason != null) {
                        Logger2.errorWithThrowable(this.getClass(), "Failed to load purchases list from server", failureReason);
                    } else {
                        Logger2.error(this.getClass(), "Failed to load purchases list from server");
                    }
                    billingErrorReporter.report(BillingErrorType.SERVER_NOT_AVAILABLE, failureReason, paymentParameter);
                }
                // Subscribers get a ProductsEvent on every failure, just as for an empty result,
                // so no listener is left waiting.
                postEmptyEvent();
                releaseAndStop();
            }
        });
    }

    private void postEmptyEvent() {
        EventBus2.getDefault().post(new ProductsEvent());
    }

    /**
     * Clearing call before stopSelf lets a later start issue a fresh request instead of being
     * dropped by the guard.
     */
    private void releaseAndStop() {
        call = null;
        stopSelf();
    }
}
