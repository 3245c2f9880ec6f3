/*
 * Builds the request body for an auto-renew subscription check from a Google Play Billing
 * Purchase. The constructor is private, so an instance can only come from one of the two
 * factories, and RequestData fills its own fields from the Context.
 */
package com.calrator.androidclient.net.models.autorenew;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.RequestData;

public class AutoRenewSubscriptionRequestData extends RequestData {

	@JsonProperty("receipt_data")
	private String receiptData;

	@JsonProperty("signature")
	private String signature;

	private AutoRenewSubscriptionRequestData(Context context) {
		super(context);
	}

	/**
	 * Neither receipt_data nor signature is set, so both stay null and only the RequestData fields
	 * from the Context are filled.
	 */
	public static AutoRenewSubscriptionRequestData createEmptyRequestData(Context context) {
		return new AutoRenewSubscriptionRequestData(context);
	}

	/**
	 * The purchase must not be null, because both fields are read from it without a check.
	 */
	public static AutoRenewSubscriptionRequestData createRequestData(Context context, Purchase purchase) {
		AutoRenewSubscriptionRequestData requestData = new AutoRenewSubscriptionRequestData(context);
		requestData.receiptData = purchase.getOriginalJson();
		requestData.signature = purchase.getSignature();
		return requestData;
	}

}
