/*
 * Builds a login request from a Google Play Billing purchase. It sends the purchase's original
 * JSON as receipt_data and its signature as signature.
 */
package com.calrator.androidclient.net.models.login_logout;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.RequestData;

import unnamed.Logger2;

public class LoginWithReceiptRequestData extends RequestData {

    @JsonProperty("receipt_data")
    private String receiptData;
    @JsonProperty("signature")
    private String signature;

    /**
     * Private; instances come only from createRequestData.
     */
    private LoginWithReceiptRequestData(Context context){
        super(context);
    }

    public static LoginWithReceiptRequestData createRequestData(Context context, Purchase inAppPurchase, String orderId){

        LoginWithReceiptRequestData loginRequestData = new LoginWithReceiptRequestData(context);

        // A null purchase does not stop the request: a warning is logged and the request is still
        // returned with both fields null.
        if (null != inAppPurchase) {
            loginRequestData.receiptData = inAppPurchase.getOriginalJson();
            loginRequestData.signature = inAppPurchase.getSignature();
        } else {
            Logger2.warn(LoginWithReceiptRequestData.class, "restored purchase is null!!");

        }

        return loginRequestData;
    }
}
