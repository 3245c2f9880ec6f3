/*
 * Wraps OpenIAB in-app billing for one activity, which must also implement IBillingCallbacks.
 * onCreate builds the helper and starts setup, and a successful setup queries inventory. That
 * query saves and reports prices, and it hands every owned purchase with a matching developer
 * payload to the activity for verification. startPurchase launches the store flow with a payload
 * tied to the account and the device. The finished listener then stores the purchase, feeds the
 * VPN state machine and analytics, and asks for verification. The activity must forward
 * onActivityResult so the flow can complete, and onDestroy disposes the helper.
 */
package com.calrator.androidclient.billing;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.DialogUtils;
import com.core.androidclient.util.info.InfoUtil;
import com.calrator.androidclient.R;
import com.calrator.androidclient.util.AnalyticsHelper;
import com.calrator.androidclient.util.Constants;
import com.calrator.androidclient.util.EncoderUtil;
import com.calrator.androidclient.util.VpnShieldComponentLoader;
import com.calrator.androidclient.util.state_machine.IVPNStateMachine;

import java.util.ArrayList;
import java.util.List;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.AmazonAppstore;
import org.onepf.oms.appstore.GooglePlay;
import org.onepf.oms.appstore.SamsungApps;
import org.onepf.oms.appstore.TStore;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class BillingHelper implements IBillingHelper {
	private static final String LOG_TAG = BillingHelper.class.getSimpleName();
	/**
	 * Passed to launchPurchaseFlow; handleActivityResult uses it to recognise the result that
	 * belongs to the purchase flow.
	 */
	private static final int REQUEST_CODE_PURCHASE = 32421;
	public final static String UNKNOWN_PURCHASE = "unknown";
	private Activity mActivity;
	/**
	 * Written only by the setup callback, and queryInventory does nothing until it is true.
	 */
	private boolean mSetupSucess;

	OpenIabHelper mHelper;
	private IBillingCallbacks mCallbacks;

	static {
		// Runs once when the class loads, before any instance exists. It maps each internal sku to
		// the configured store's product id, so the rest of the class uses only
		// SubscriptionType.sku.
		if (BillingConstants.MARKET_TYPE != null) {
			//Map the SKUs to be purchased to the app stores you are setting up.
			// The mapSku function takes three arguments. The first argument is the same valid SKU that you will use to call launchPurchaseFlow().
			// The other two arguments show you how this SKU maps to a specific SKU in a specific store.
			String storeName = null;
			switch (BillingConstants.MARKET_TYPE) {
				case GOOGLE:
					storeName = "com.google.play";
					break;
				case SAMSUNG:
					storeName = "com.samsung.apps";
					break;
				case AMAZON:
					storeName = "com.amazon.apps";
					break;
				case TSTORE:
					throw new RuntimeException("tstore market not implemented");
				case YANDEX:
					throw new RuntimeException("yandex market not implemented");
				default:
					break;
			}
			OpenIabHelper.mapSku(SubscriptionType.SUB_7_DAYS.sku, storeName, BillingConstants.SKU_7_DAYS);
			OpenIabHelper.mapSku(SubscriptionType.SUB_30_DAYS.sku, storeName, BillingConstants.SKU_30_DAYS);
			OpenIabHelper.mapSku(SubscriptionType.SUB_90_DAYS.sku, storeName, BillingConstants.SKU_90_DAYS);
			OpenIabHelper.mapSku(SubscriptionType.SUB_1_YEAR.sku, storeName, BillingConstants.SKU_365_DAYS);
			OpenIabHelper.mapSku(SubscriptionType.SUB_1_YEAR_DISCOUNT.sku, storeName, BillingConstants.SKU_365_DAYS_DISCOUNTED);
		}
	}


	public BillingHelper(Activity activity) {
		mActivity = activity;
		// The activity must implement IBillingCallbacks, or this cast throws ClassCastException.
		mCallbacks = (IBillingCallbacks) activity;
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (Constants.DEBUG)
				Log.d(LOG_TAG, "queryInventory finished, result: " + result + " , inventory: " + inventory);
			if (result.isSuccess()) {
				// Check if any purchase was done before. If query was called after
				// purchase than it's a case of processing result of old purchase
				for (SubscriptionType subscriptionType : SubscriptionType.values()) {
					// The price is saved through ConfigHelper and pushed to any current price
					// listener, so a screen opened later can still read the last known price.
					SkuDetails details = inventory.getSkuDetails(subscriptionType.sku);
					if (details != null) {
						ConfigHelper.savePurchaseItemPrice(mActivity, subscriptionType.sku, details.getPrice());
						IBillingCallbacks.OnRefreshPriceListener priceListener = mCallbacks.getPriceListener();
						if (priceListener != null) {
							priceListener.onRefreshPrice(subscriptionType, details.getPrice());
						}
					}
					Purchase purchase = inventory.getPurchase(subscriptionType.sku);
					if (purchase != null) {
						// This path always checks the payload whatever the market, and a mismatch
						// goes to the user-facing failure callback instead of verification.
						if (checkDeveloperPayLoad(purchase.getDeveloperPayload(), purchase.getSku())) {
							if (Constants.DEBUG)
								Log.d(LOG_TAG, "initVerifyPurchase");
							mCallbacks.initVerifyPurchase(purchase);
						} else {
							mCallbacks.informUserPurchaseVerificationFailed(purchase);
						}
					}
				}
			}
		}
	};

	@Override
	public void queryInventory() {
		if (Constants.DEBUG)
			Log.i(LOG_TAG, "query inventory");
		// Calls made before setup finishes, or after it fails, are silently ignored.
		if (mSetupSucess) {
			try {
				List<String> skuList = buildSkuList();
				// Queries details for every sku so that prices come back. A stored purchase is
				// then handed to verification at once, without waiting for the query, so a
				// purchase left unverified is retried on each inventory query.
				mHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
				Purchase savedPurchase = readSavedPurchase();
				if (savedPurchase != null) {
					mCallbacks.initVerifyPurchase(savedPurchase);
				}
			} catch (IllegalStateException e) {
				if (Constants.DEBUG)
					e.printStackTrace();
				// e.g. if activity is closed before setup was correctly handled
			}
		}
	}

	private boolean checkPayloadNeeded() {
		// Only the purchase-finished listener uses this, and Amazon purchases skip the payload
		// check there.
		return BillingConstants.MARKET_TYPE != MarketType.AMAZON;
	}

	private boolean checkDeveloperPayLoad(String payload, String sku) {
		String generatedPayload = generateDeveloperPayLoad(sku);
		if (Constants.DEBUG)
			Log.i(LOG_TAG, "checkDeveloperPayLoad");
		if (Constants.DEBUG)
			Log.i(LOG_TAG, "generated payload: " + generatedPayload);
		if (Constants.DEBUG)
			Log.i(LOG_TAG, "original payload: " + payload);
		// Compares against a payload built again from the current login, MAC or device id and sku.
		// An empty payload or sku fails, and so does any change in those inputs since the
		// purchase.
		return (!TextUtils.isEmpty(payload) && !TextUtils.isEmpty(sku) &&
				payload.equals(generatedPayload));
	}

	@Override
	public void onCreate() {
		OpenIabHelper.Options ops = new OpenIabHelper.Options();
		ops.verifyMode = 2;
		// Stores and keys must be in the options before the constructor, which receives the
		// options.
		addAvailableStoreNames(ops);

		mHelper = new OpenIabHelper(mActivity, ops);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// Set before queryInventory runs, since that method returns early while the flag
				// is false.
				mSetupSucess = result.isSuccess();
				if (!mSetupSucess) {
					Log.e(LOG_TAG, "Problem setting up in-app billing: " + result);
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				if (Constants.DEBUG)
					Log.d(LOG_TAG, "Setup successful. Querying inventory.");
				queryInventory();
			}
		});
	}

	private List<String> buildSkuList() {
		List<String> skuList = new ArrayList<String>();
		for (SubscriptionType subType : SubscriptionType.values()) {
			skuList.add(subType.sku);
		}
		return skuList;
	}

	private void addAvailableStoreNames(OpenIabHelper.Options ops) {
		if (BillingConstants.MARKET_TYPE != null) {
			ops.availableStores = new ArrayList<>();
			switch (BillingConstants.MARKET_TYPE) {
				case GOOGLE:
					ops.availableStores.add(new GooglePlay(mActivity, null));
					// The Google Play key is registered only outside debug mode.
					if (!InfoUtil.isDebugMode(mActivity)) {
						ops.storeKeys.put("com.google.play", BillingConstants.PUBLIC_KEY);
					}
					break;
				case SAMSUNG:
					ops.availableStores.add(new SamsungApps(mActivity, ops));
					break;
				case AMAZON:
					ops.availableStores.add(new AmazonAppstore(mActivity));
					break;
				case TSTORE:
					ops.availableStores.add(new TStore(mActivity, ""));
					break;
				case YANDEX:
					break;
			}
		}
	}


	@Override
	public void startPurchase(SubscriptionType subscriptionType) {
		// A stored purchase means an earlier one still awaits verification, so a new flow is
		// refused with a dialog.
		Purchase savedPurchase = readSavedPurchase();
		if (savedPurchase != null) {
			DialogUtils.showAlerDialogFragment(mActivity.getFragmentManager(), null, mActivity.getString(R.string.you_need_to_wait_until_payment_process_will_be_finished));
		} else {
			try {
				if (Constants.DEBUG)
					Log.d(LOG_TAG, "startPurchase, subscription type: " + subscriptionType);
				// The same payload generator is used later by checkDeveloperPayLoad, so the
				// payload returned with the purchase must equal this value.
				mHelper.launchPurchaseFlow(mActivity, subscriptionType.sku, REQUEST_CODE_PURCHASE, mPurchaseFinishedListener, generateDeveloperPayLoad(subscriptionType.sku));
				new AnalyticsHelper(mActivity).sendPurchaseEvent("PURCHASE_STARTED",
						getPurchaseTypeForAnalytics(subscriptionType), null);
				VpnShieldComponentLoader.getInstance(mActivity).getStateMachine().
						processPurchaseEvent(IVPNStateMachine.EventType.PURCHASE_STARTED, null, subscriptionType.sku);
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtils.showAlerDialogFragment(mActivity.getFragmentManager(), null, mActivity.getString(R.string.error_purchasing));
			}
		}
	}

	private Purchase readSavedPurchase() {
		// Stored purchases are read and written with the app signature, the same value that
		// savePurchase uses below.
		String signature = InfoUtil.getAppSignature(mActivity, mActivity.getPackageName());
		Purchase purchase = VpnShieldComponentLoader.getPurchaseStorage().readSavedPurchase(signature);
		return purchase;
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (Constants.DEBUG)
				Log.i(LOG_TAG, "onIabPurchaseFinished, result: " + result + ", purchase : " + purchase);
			if (Constants.DEBUG && purchase != null) {
				Log.d(LOG_TAG, "originalJson: " + purchase.getOriginalJson());
			}

			if (result.isSuccess()) {
				// Rejects only a non-null purchase whose payload fails where a check is needed. A
				// successful result with a null purchase takes the else branch, and the state
				// machine gets an empty sku.
				if (purchase != null &&
						checkPayloadNeeded() &&
						!checkDeveloperPayLoad(purchase.getDeveloperPayload(), purchase.getSku())) {
					DialogUtils.showAlerDialogFragment(mActivity.getFragmentManager(), mActivity.getString(R.string.error),
							mActivity.getString(R.string.error_purchasing_auth_verify));
				} else {
					// The state machine is told first and the purchase is then stored, so
					// startPurchase refuses new purchases and queryInventory replays this one
					// until the storage is cleared.
					VpnShieldComponentLoader.getInstance(mActivity).getStateMachine().
							processPurchaseEvent(IVPNStateMachine.EventType.PURCHASE_SUCCEED, purchase, purchase == null ? "" : purchase.getSku());
					String signature = InfoUtil.getAppSignature(mActivity, mActivity.getPackageName());
					VpnShieldComponentLoader.getPurchaseStorage().savePurchase(purchase, signature);
					mCallbacks.initVerifyPurchase(purchase);
				}
			} else {
				// Only a user cancel counts as cancelled, and every other failure code is reported
				// as failed.
				IVPNStateMachine.EventType eventType = result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED ?
						IVPNStateMachine.EventType.PURCHASE_CANCELLED : IVPNStateMachine.EventType.PURCHASE_FAILED;
				VpnShieldComponentLoader.getInstance(mActivity).getStateMachine().
						processPurchaseEvent(eventType, purchase, purchase == null ? "" : purchase.getSku(),
								IabHelper.getResponseDesc(result.getResponse()));
				// An already owned item is queried again, so the existing purchase is picked up
				// and sent to verification.
				if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
					queryInventory();
				}

				Constants.Analytics.PurchaseReason purchaseFailedReason = eventType == IVPNStateMachine.EventType.PURCHASE_CANCELLED ?
						Constants.Analytics.PurchaseReason.CANCELLED : Constants.Analytics.PurchaseReason.REJECTED;
				// Stays empty when the failure carries no purchase or sku.
				String skuTypeAsStr = "";
				if(purchase != null && !TextUtils.isEmpty(purchase.getSku())) {
					skuTypeAsStr = getPurchaseTypeForAnalytics(SubscriptionType.getBySku(purchase.getSku()));
				}
				new AnalyticsHelper(mActivity).sendPurchaseEvent("PURCHASE_FAILED",
						skuTypeAsStr, purchaseFailedReason);
			}
		}
	};


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The activity must forward its results here, or the purchase listener never fires.
		mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void consumePurchaseAsync(Purchase purchse, IabHelper.OnConsumeFinishedListener listener) {
		try {
			mHelper.consumeAsync(purchse, listener);
		} catch (IllegalStateException e) {
			// IllegalStateException from the helper is printed and swallowed, so the listener is
			// not called.
			e.printStackTrace();
			// e.g. activity closed before
		}
	}

	@Override
	public void reportPurchaseVerifySucceeded(Purchase purchase) {
		// Assumes purchase is non-null, since getSku is called without a check.
		if (mActivity != null) {
			String skuTypeAsStr = getPurchaseTypeForAnalytics(SubscriptionType.getBySku(purchase.getSku()));
			new AnalyticsHelper(mActivity).sendPurchaseEvent("PURCHASE_SUCCEEDED",
					skuTypeAsStr, null);
			VpnShieldComponentLoader.getInstance(mActivity).getStateMachine().
					processPurchaseEvent(IVPNStateMachine.EventType.PURCHASE_VERIFY_SUCCEED, purchase, purchase.getSku());
		}
	}

	@Override
	public void reportPurchaseVerifyFailed(Purchase purchase) {
		if (mActivity != null) {
			String skuTypeAsStr = getPurchaseTypeForAnalytics(SubscriptionType.getBySku(purchase.getSku()));
			new AnalyticsHelper(mActivity).sendPurchaseEvent("PURCHASE_FAILED",
					skuTypeAsStr, Constants.Analytics.PurchaseReason.REJECTED);
			VpnShieldComponentLoader.getInstance(mActivity).getStateMachine().
					processPurchaseEvent(IVPNStateMachine.EventType.PURCHASE_VERIFY_FAILED, purchase, purchase.getSku());
		}
	}

	private String generateDeveloperPayLoad(String sku) {
		ConfigHelper configHelper = ConfigHelper.getConfig(mActivity);
		String wifiMac = InfoUtil.getWifiMAC(mActivity);
		// Falls back to the device id when no Wi-Fi MAC is available.
		if (wifiMac == null) {
			wifiMac = InfoUtil.getDeviceId(mActivity);
		}
		wifiMac = new String(Base64.encode(wifiMac.getBytes(), Base64.DEFAULT));
		// Result has the form md5(login/webLogin) + "/" + md5(base64(mac)/sku). For login a and
		// web login b, the first part hashes the text a/b.
		String part1 = EncoderUtil.generateMD5(configHelper.getLogin() + "/" + configHelper.getWebLogin());
		String part2 = EncoderUtil.generateMD5(wifiMac + "/" + sku);
		return part1 + "/" + part2;
	}

	@Override
	public void onDestroy() {
		try {
			// mHelper exists only after onCreate, so this guard lets onDestroy run without it.
			if (mHelper != null) {
				mHelper.dispose();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	public static String getPurchaseTypeForAnalytics(SubscriptionType subscriptionType) {
		// Same text as UNKNOWN_PURCHASE. A null type returns it, and each known type maps to its
		// day count, with the discounted year giving 365_discount.
		String purchaseType = "unknown";
		if (subscriptionType == null) {
			return purchaseType;
		}
		switch (subscriptionType) {
			case SUB_7_DAYS:
				purchaseType = "7";
				break;
			case SUB_30_DAYS:
				purchaseType = "30";
				break;
			case SUB_90_DAYS:
				purchaseType = "90";
				break;
			case SUB_1_YEAR:
				purchaseType = "365";
				break;
			case SUB_1_YEAR_DISCOUNT:
				purchaseType = "365_discount";
				break;
		}
		return purchaseType;
	}
}
