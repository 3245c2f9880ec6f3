package com.calrator.androidclient.net;

import com.calrator.androidclient.fragments.IAsyncTaskCallbacks;

import org.onepf.oms.appstore.googleUtils.Purchase;

/** Callbacks of CheckPurchaseFragment, implemented by the activity that adds it. */
public interface onVerifyPurchaseFinishedListener extends IAsyncTaskCallbacks {
	/** The server's check of a store purchase ended; result is its reply or error text. */
	public void onVerifyPurchaseFinished(boolean success, Purchase purchase, String result, boolean isNetworkError);

	/** The server's check of test access ended; result is its reply or error text. */
	public void onVerifyTestAccessFinished(boolean success, String result, boolean isNetworkError);
}
