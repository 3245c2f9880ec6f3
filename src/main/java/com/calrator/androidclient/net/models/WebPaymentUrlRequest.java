/*
 * Request body asking the server for a web payment link for a product. The factory fills the
 * shared fields, the SKU and the provider's value, then sets success and failure return links that
 * depend on the provider. For PayPal the links come from a remote-config base URL plus a query
 * template and are URL-encoded; for Paymentwall they come from a string-resource format and are
 * used as is. Any other provider value leaves both links null.
 */
package com.calrator.androidclient.net.models;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.firebase.FirebaseRemoteConfigHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;

import unnamed.Logger2;
import unnamed.PaymentProvider;
import unnamed.Strings;

public class WebPaymentUrlRequest extends RequestData {

    @JsonProperty("product_sku")
    private String mProductSku;
    @JsonProperty("web_payment_system")
    private String mPaymentSystem;
    @JsonProperty("success_fallback_url")
    private String mSuccessUrl;
    @JsonProperty("fail_fallback_url")
    private String mFailUrl;

    @JsonCreator
    WebPaymentUrlRequest() {};

    public static WebPaymentUrlRequest createRequestData(Context context, String sku, PaymentProvider paymentProvider)
            throws JSONException {
        RequestData commonRequestData = generateRequestData(context);
        WebPaymentUrlRequest data = new WebPaymentUrlRequest(commonRequestData);
        data.mProductSku = sku;
        data.mPaymentSystem = paymentProvider.getValue();
        switch (paymentProvider){
            case PAYPAL:

                // The query template is filled positionally with scheme, flavor and deep-link
                // path; the failure and success links differ only in that last part.
                String redirectUrl =
                        FirebaseRemoteConfigHelper.INSTANCE.getWebPaymentRedirectUrl() + "?scheme=%1s&app_flavor=%2s&deep_link=%3s";

                String webPaymentFailUrl = String.format(
                        Locale.US,
                        redirectUrl,
                        "vpnshield",
                        "normalGoogle",
                        "paypal/failure");
                String webPaymentSuccessUrl = String.format(
                        Locale.US,
                        redirectUrl,
                        "vpnshield",
                        "normalGoogle",
                        "paypal/success");
                // The whole link, including its ? and = characters, is percent-encoded into a
                // single string; if UTF-8 encoding fails, the error is logged and one or both
                // links stay null.
                try {
                    data.mFailUrl = URLEncoder.encode(webPaymentFailUrl, "UTF-8");
                    data.mSuccessUrl = URLEncoder.encode(webPaymentSuccessUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger2.error(WebPaymentUrlRequest.class.getClass(), "Failed to encode URL, unsupported encoding", e);
                }
                break;
            case PAYMENTWALL:

                // The format string comes from resources and is filled with the same three
                // arguments as the PayPal template.
                String deeplinkUrlFormat = context.getString(Strings.deeplink_url_format);

                    webPaymentFailUrl = String.format(
                        Locale.US,
                        deeplinkUrlFormat,
                        "vpnshield",
                        "normalGoogle",
                        "paymentwall/failure");
                    webPaymentSuccessUrl = String.format(
                        Locale.US,
                        deeplinkUrlFormat,
                        "vpnshield",
                        "normalGoogle",
                        "paymentwall/success");

                    // Unlike the PayPal case, these links are stored without URL encoding.
                    data.mFailUrl = webPaymentFailUrl;
                    data.mSuccessUrl = webPaymentSuccessUrl;
                break;
        }
        return data;
    }

    /**
     * Copies the shared request fields; only the factory above calls it.
     */
    private WebPaymentUrlRequest(RequestData commonRequestData) {
        super(commonRequestData);
    }
}
