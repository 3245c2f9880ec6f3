/*
 * Request body for checking a store purchase. Each factory builds the shared request fields,
 * copies them into a new instance through the superclass constructor, and then sets the receipt
 * fields sent to the server.
 */
package com.calrator.androidclient.net.models;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONException;

public class VerifyPurchaseRequestData extends RequestData {

    @JsonProperty("receipt_data")
    private String mReceiptData;
    @JsonProperty("signature")
    private String mSignature;

    @JsonCreator
    VerifyPurchaseRequestData() {};

    /**
     * Sends the Play Billing purchase's original JSON as receipt_data and its signature as
     * signature.
     */
    public static VerifyPurchaseRequestData createRequestData(Context context, Purchase purchase)
            throws JSONException {
        // Unlike the PayPal request, no billing system is passed when the shared fields are built
        // here.
        RequestData commonRequestData = generateRequestData(context);
        VerifyPurchaseRequestData data = new VerifyPurchaseRequestData(commonRequestData);
        data.mReceiptData = purchase.getOriginalJson();
        data.mSignature = purchase.getSignature();
        return data;
    }

    /**
     * Takes no Purchase: the receipt is a fixed constant and signature is left null.
     */
    public static VerifyPurchaseRequestData createTestAccessRequestData(Context context)
            throws JSONException {
        RequestData commonRequestData = generateRequestData(context);
        VerifyPurchaseRequestData data = new VerifyPurchaseRequestData(commonRequestData);
        data.mReceiptData = "dGVzdF9hY2Nlc3M=";
        return data;
    }

    private VerifyPurchaseRequestData(RequestData commonRequestData) {
        super(commonRequestData);
    }
}
