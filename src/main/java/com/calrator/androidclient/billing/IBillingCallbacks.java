package com.calrator.androidclient.billing;

import org.onepf.oms.appstore.googleUtils.Purchase;

/**
 * Implemented by the activity that owns a BillingHelper; the helper casts its activity to this
 * type.
 */
public interface IBillingCallbacks {

	public interface OnRefreshPriceListener {
		void onRefreshPrice(IBillingHelper.SubscriptionType subType,
		                    String price);
	}

	public interface OnBillingStateUpdatedListener {
		void onBillingStateUpdated();
	}

	/**
	 * perform, when it is necessary to start verify purchase, for instance query inventory process gains
	 * purchase, it is necessary to verify if it was correctly purchased
	 *
	 * @param purchase
	 */
	void initVerifyPurchase(Purchase purchase);

	/**
	 * initiate purchase process
	 *
	 * @param subscriptionType
	 */
	void initPurchaseProcess(IBillingHelper.SubscriptionType subscriptionType);

	void addBillingStateListener(OnBillingStateUpdatedListener listener);

	void removeBillingStateListener(OnBillingStateUpdatedListener listener);

	/**
	 * May return null; the helper then skips price updates.
	 */
	OnRefreshPriceListener getPriceListener();

	void setPriceListener(OnRefreshPriceListener refreshPriceListener);

	/**
	 * Called when an owned purchase's developer payload does not match this account and device.
	 */
	void informUserPurchaseVerificationFailed(Purchase purchase);

	void switchToContactDeveloperFormOnPurchaseFailed();

	void consumePurchase(Purchase purchase);
}
