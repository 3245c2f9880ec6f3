/*
 * A retained fragment that runs a purchase-verification request and reports the outcome to its
 * host activity. createAsyncTask builds the inner task only when the mode is TEST_ACCESS or a
 * purchase is held. That task picks a store-specific endpoint from BillingConstants.MARKET_TYPE,
 * fills the shared request JSON, sends it with performPutRequest and parses the success flag. Its
 * onPostExecute then calls onVerifyTestAccessFinished or onVerifyPurchaseFinished, depending on
 * mMode.
 */
package com.calrator.androidclient.net;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.core.androidclient.util.info.InfoUtil;
import com.calrator.androidclient.R;
import com.calrator.androidclient.billing.BillingConstants;
import com.calrator.androidclient.billing.BillingUtil;
import com.calrator.androidclient.util.Constants;
import com.calrator.androidclient.util.EncoderUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.onepf.oms.appstore.googleUtils.Purchase;

public class CheckPurchaseFragment extends RetainedTaskFragment<onVerifyPurchaseFinishedListener> {
	/**
	 * Both tags take the simple name of the inner CheckPurchaseTask class, not of the fragment.
	 */
	private static final String LOG_TAG = CheckPurchaseTask.class.getSimpleName();
	public static final String FRAGMENT_TAG = CheckPurchaseTask.class.getSimpleName();
	public static final String ARG_MODE = "mode";

	public enum Mode {
		  NORMAL, TEST_ACCESS
	}
	
	private Mode mMode;
	private Purchase mPurchase;

	public CheckPurchaseFragment() {		
	}
	
	public CheckPurchaseFragment(Purchase purchase, Mode mode) {
		Bundle args = new Bundle();
		args.putSerializable(ARG_MODE, mode);
		mMode = mode;
		mPurchase = purchase;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The mode is read from savedInstanceState only when the field is still null, as after
		// creation through the no-argument constructor; in that case savedInstanceState must be
		// non-null.
		if (mMode == null) {
			mMode = (Mode) savedInstanceState.getSerializable(ARG_MODE);
		}		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	protected AbstractCallbackTask<onVerifyPurchaseFinishedListener> createAsyncTask() {
		// In NORMAL mode there is nothing to verify without a purchase, so no task is built and
		// null is returned.
		if ( mMode == Mode.TEST_ACCESS || mPurchase != null) {
			return new CheckPurchaseTask();
		} else {
			try{
				getFragmentManager().beginTransaction().remove(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		} 
	}

	@Override
	protected onVerifyPurchaseFinishedListener getCallBacks() {
		// The host activity must implement onVerifyPurchaseFinishedListener, or this cast throws
		// ClassCastException.
		return (onVerifyPurchaseFinishedListener) getActivity();
	}

	private class CheckPurchaseTask extends AbstractCallbackTask<onVerifyPurchaseFinishedListener> {
		public static final String URL_CHECK_PURCHASE_AMAZON =	Constants.BASE_URL + "purchase_android_amazon.php";
		public static final String URL_CHECK_PURCHASE_GOOGLE = Constants.BASE_URL + "purchase_android.php";
		public static final String URL_CHECK_PURCHASE_SAMSUNG =	Constants.BASE_URL + "purchase_android_samsung.php";

		private String mAppSignature;
		
	    private boolean mResultSuccess = false;
	    private boolean mIsNetworkError = false;

		public CheckPurchaseTask() {
			super(null, getActivity(), getString(R.string.sending_data));
			// The progress dialog is shown only for TEST_ACCESS, so a normal verification runs
			// silently.
			if (mMode == Mode.NORMAL) {
				showProgressDialog = false;
			}			
			mAppSignature = InfoUtil.getAppSignature(context,
					context.getPackageName());
			
			if (Constants.DEBUG)
				Log.d(LOG_TAG, "CheckPurchaseTask constructor, billing TYPE: " + BillingConstants.MARKET_TYPE);
		}

		/**
		 * A null response, which also covers a MARKET_TYPE with no case, is flagged as a network
		 * error and returns a localized message. Otherwise the success flag sets mResultSuccess,
		 * and on failure the server's error description becomes the result. A non-object top-level
		 * value or malformed JSON sets success to false and returns the exception message.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String responseStr = null;
			switch (BillingConstants.MARKET_TYPE) {
			case GOOGLE:
				if (Constants.DEBUG)
					Log.d(LOG_TAG, "performGoogleRequest");
				responseStr = performGoogleRequest();
				break;
			case SAMSUNG:
				responseStr = performSamsungRequest();				
				break;
			case AMAZON:
				// The signature is cleared before the Amazon payload is built, so the Amazon
				// request is encoded without the app signature.
				mAppSignature = "";
				responseStr = performAmazonRequest();				
				break;
			default:
				break;
			}
			if (responseStr == null) {
				mIsNetworkError = true;
				responseStr = context.getString(R.string.network_problem_please_check_your_internet_connection);
			} else {
				try {
					JSONObject response = (JSONObject) new JSONTokener(
							responseStr).nextValue();
					if (Constants.DEBUG)
						Log.d(LOG_TAG,"Response check purchase: " + response.toString());
					mResultSuccess = response.getBoolean("success");
					if (!mResultSuccess) {
						responseStr = response.getJSONObject("error").getString(
								"description");
					}
				} catch (ClassCastException e) {
					mResultSuccess = false;
					responseStr = e.getLocalizedMessage();
					e.printStackTrace();
				} catch (JSONException e) {
					mResultSuccess = false;
					responseStr = e.getLocalizedMessage();
					e.printStackTrace();
				}
			}
			return responseStr;
		}
		
		/**
		 * The Amazon and Samsung payloads have the same shape. In NORMAL mode "purchase" holds the
		 * encoded purchase JSON; in TEST_ACCESS mode it holds an XOR-encoded value in Base64
		 * without line wrapping. A JSONException is only logged, and the request is still sent.
		 */
		private String performAmazonRequest() {			
			 try {
				 switch (mMode) {					 
				 case NORMAL:
					String mEncodedPurchase = BillingUtil.generateEncodedJSON(mPurchase, mAppSignature);
					request.put("purchase", mEncodedPurchase);
					 break;
				 case TEST_ACCESS:
					 String xoredTest = EncoderUtil.xorString("", mAppSignature);
					 String encodedTest = Base64.encodeToString(xoredTest.getBytes(),  Base64.NO_WRAP);
					 request.put("purchase", encodedTest);			
					 break;
				 default:
					break;
				 }
				if (Constants.DEBUG)
					Log.d(LOG_TAG, "Amazon request: " + request.toString(2));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return performPutRequest(URL_CHECK_PURCHASE_AMAZON, true);
		}

		private String performSamsungRequest() {
			try {
				switch (mMode) {					 
				case NORMAL:
					String mEncodedPurchase = BillingUtil.generateEncodedJSON(mPurchase, mAppSignature);
					request.put("purchase", mEncodedPurchase);
					break;
				case TEST_ACCESS:
					 String xoredTest = EncoderUtil.xorString("", mAppSignature);
					 String encodedTest = Base64.encodeToString(xoredTest.getBytes(),  Base64.NO_WRAP);
					 request.put("purchase", encodedTest);			
					 break;
				default:
					break;
				}
				if (Constants.DEBUG)
					Log.d(LOG_TAG, "Samsung request: " + request.toString(2));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return performPutRequest(URL_CHECK_PURCHASE_SAMSUNG, true);
		}
		
		private String performGoogleRequest() {
			try {
				// Google verification sends the raw purchase JSON plus its signature. TEST_ACCESS
				// sends an empty receipt_data and no signature field.
				request.put("receipt_data", (mMode == Mode.TEST_ACCESS) ? "" : mPurchase.getOriginalJson() );
				if (mMode == Mode.NORMAL) {
					request.put("signature", mPurchase.getSignature());				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return performPutRequest(URL_CHECK_PURCHASE_GOOGLE, true);
		}

		@Override
		protected String getDialogTitle(Context context) {
			return context.getString(R.string.please_wait);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The base class notifies onTaskFinish first; only then are the mode-specific
			// callbacks called with the result text and the flags set in doInBackground.
			super.onPostExecute(result);
			if (mCallbacks != null) {
				if (mMode == Mode.TEST_ACCESS) {
					mCallbacks
						.onVerifyTestAccessFinished(mResultSuccess, result, mIsNetworkError);
				} else if (mMode == Mode.NORMAL) {
					mCallbacks.onVerifyPurchaseFinished(mResultSuccess, mPurchase,
						result, mIsNetworkError);
				}
			}
		}

		@Override
		protected String getClassName() {
			return CheckPurchaseTask.class.getName();
		}

		@Override
		protected Object getOptionalData() {
			return null;
		}
	}
}
