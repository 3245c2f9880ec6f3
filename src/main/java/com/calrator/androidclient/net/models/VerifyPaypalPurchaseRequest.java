/*
 * Request body for checking a PayPal purchase. The factory builds the shared request fields tagged
 * with the PayPal billing system, copies them into a new instance through the superclass
 * constructor, and then sets the receipt string sent as receipt_data.
 */
package com.calrator.androidclient.net.models;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONException;

import unnamed.BillingSystem;

public class VerifyPaypalPurchaseRequest extends RequestData {

    @JsonProperty("receipt_data")
    private String mReceiptData;

    /**
     * No-argument constructor for Jackson deserialization.
     */
    @JsonCreator
    VerifyPaypalPurchaseRequest() {};

    public static VerifyPaypalPurchaseRequest createPaypalRequestData(
            Context context,
            String receiptData)
            throws JSONException {
        // A JSONException from building the shared fields is passed on to the caller.
        RequestData commonRequestData = generateRequestData(context, BillingSystem.PAYPAL);
        VerifyPaypalPurchaseRequest data = new VerifyPaypalPurchaseRequest(commonRequestData);
        data.mReceiptData = receiptData;
        return data;
    }

    private VerifyPaypalPurchaseRequest(RequestData commonRequestData) {
        super(commonRequestData);
    }
}
