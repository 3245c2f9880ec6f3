package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calrator.androidclient.net.models.BaseApiCallback;
import com.calrator.androidclient.net.models.BaseResponse;
import com.calrator.androidclient.net.models.PaymentWebUrlResponse;
import com.calrator.androidclient.net.models.ProductsInfoResponse.ProductInfo;
import com.calrator.androidclient.net.models.VerifyPaypalPurchaseRequest;
import com.calrator.androidclient.net.models.VerifyPurchaseResponse;
import com.calrator.androidclient.net.models.WebPaymentUrlRequest;

import org.json.JSONException;

/**
 * Web payments: asks the server for the payment provider's page of a product, and has the server
 * verify the token the page returns. Results are posted on the event bus, as a
 * {@link PaymentResultEvent} and a {@link ParamException}.
 */
public class PaymentHandler {
    private final Context context;
    private final ApiServiceProvider apiProvider;

    public PaymentHandler(Context context, ApiServiceProvider apiProvider) {
        this.context = context.getApplicationContext();
        this.apiProvider = apiProvider;
    }

    /** Requests the payment page of the product with the given provider. */
    public void startPayment(ProductInfo product, PaymentProvider paymentProvider) {
        final WebPaymentUrlRequest request;
        try {
            request = WebPaymentUrlRequest.createRequestData(context, product.getSku(), paymentProvider);
        } catch (JSONException e) {
            post(new PaymentResultEvent(e.getMessage()));
            return;
        }
        apiProvider.getVpnApi().getWebPaymentUrl(request).enqueue(new BaseApiCallback<PaymentWebUrlResponse>() {
            @Override
            public void onSuccess(PaymentWebUrlResponse response) {
                PaymentWebUrlResponse.Result result = response.getResult();
                if (result == null || result.getUrl() == null) {
                    post(new PaymentResultEvent("No payment page received"));
                } else {
                    post(new PaymentResultEvent(Uri.parse(result.getUrl())));
                }
            }

            @Override
            public void onFailed(BaseResponse.Error error, Throwable throwable) {
                post(new PaymentResultEvent(describe(error, throwable)));
            }
        });
    }

    /** Has the server verify a finished web payment by the token of its page. */
    public void verifyToken(String token) {
        final VerifyPaypalPurchaseRequest request;
        try {
            request = VerifyPaypalPurchaseRequest.createPaypalRequestData(context, token);
        } catch (JSONException e) {
            post(new ParamException(e.getMessage()));
            return;
        }
        apiProvider.getVpnApi().verifyPaypalPurchase(request).enqueue(new BaseApiCallback<VerifyPurchaseResponse>() {
            @Override
            public void onSuccess(VerifyPurchaseResponse response) {
                post(new ParamException(true));
            }

            @Override
            public void onFailed(BaseResponse.Error error, Throwable throwable) {
                post(new ParamException(describe(error, throwable)));
            }
        });
    }

    /**
     * Posts a result from the main thread, where Retrofit answers on a device, so a screen that
     * started the request in onCreate has registered for it by then.
     */
    private static void post(final Object event) {
        new Handler(Looper.getMainLooper()).post(() -> EventBus2.getDefault().post(event));
    }

    private static String describe(BaseResponse.Error error, Throwable throwable) {
        if (error != null) {
            return error.getDescription();
        }
        return throwable != null ? throwable.getMessage() : null;
    }
}
