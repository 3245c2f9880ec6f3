/*
 * Fetches the user's VPN profile and account data, then applies them on the main thread.
 * doInBackground only parses the reply into fields: profile JSON, expiry, discount flag, optional
 * message and error code. onPostExecute saves the profiles and settings and broadcasts
 * ACTION_PROFILE_UPDATED. When the error code is 108 it signs the user out, before passing the
 * result to the base class. The parsed message is exposed through getOptionalData.
 */
package com.calrator.androidclient.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.core.androidclient.net.AbstractRequestTask;
import com.core.androidclient.net.HttpRequestCallback;
import com.core.androidclient.openvpn.core.ProfileManager;
import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.ParseUtil;
import com.core.androidclient.util.log.Message;
import com.calrator.androidclient.R;
import com.calrator.androidclient.activities.welcome.WelcomeActivity;
import com.calrator.androidclient.services.WifiMonitorService;
import com.calrator.androidclient.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetProfileTask extends AbstractRequestTask {
	/**
	 * The action is the class name with PROFILE_UPDATED appended directly, with no separator.
	 */
	public static final String ACTION_PROFILE_UPDATED = GetProfileTask.class.getName() + "PROFILE_UPDATED";
	private String mVpnProfileJSON;
	private Message mMessage;
	private long mValidTo;
	private boolean mYearDiscountAvailable;
	private int mErrorCode = 0;

	public GetProfileTask(Context context, HttpRequestCallback callback) {
		super(callback, context);
	}

	@Override
	protected String getDialogTitle(Context context){
		return context.getString(R.string.please_wait); 
	}

	@Override
	protected String doInBackground(Void... params) {

		String responseStr = performPutRequest(
				Constants.URL_GET_PROFILE, true);
		if (responseStr == null) {
			resultSuccess = false;
			responseStr = context
					.getString(R.string.network_problem_please_check_your_internet_connection);
		} else {
			try {
				JSONObject response = (JSONObject) new JSONTokener(responseStr)
						.nextValue();
				resultSuccess = response.getBoolean("success");
				if (resultSuccess) {
					JSONObject result = response
							.getJSONObject("result");
					mVpnProfileJSON = result.getString("vpn_profile");
					mValidTo = result.getLong("valid_to");
					// optBoolean yields false when the key is absent, so a missing discount field
					// turns the discount off instead of failing the parse.
					mYearDiscountAvailable = result.optBoolean("enable_year_subscription_discount");
					JSONObject message = result.optJSONObject("message");
					mMessage = Message.parseMessage(message);
				} else {
					responseStr = response.getJSONObject("error").getString(
							"description");
					// The code is read after the description. If the description is missing, the
					// JSONException path returns the exception message and mErrorCode stays 0.
					mErrorCode = response.getJSONObject("error").getInt("code");
				}
			} catch (ClassCastException e) {
				resultSuccess = false;
				responseStr = e.getLocalizedMessage();
				e.printStackTrace();
			} catch (JSONException e) {
				resultSuccess = false;
				responseStr = e.getLocalizedMessage();
				e.printStackTrace();
			}
		}
		return responseStr;
	}

	@Override
	protected void onPostExecute(String result) {
		// Expiry, discount flag and broadcast are still saved or sent when profile parsing fails;
		// only resultSuccess and the result text change.
		if (resultSuccess && mVpnProfileJSON != null) {
			try {
				ParseUtil
					.parseAndSaveVpnProfiles(
							context, mVpnProfileJSON);			
			} catch (JSONException e) {
				e.printStackTrace();
				resultSuccess  = false;
				result = context.getString(R.string.error_parsing_profile_please_try_again_later);
			}
			ConfigHelper.saveValidTo(context, mValidTo);
			ConfigHelper.saveYearDiscountAvailable(context, mYearDiscountAvailable);
			
			Intent completedIntent = new Intent(ACTION_PROFILE_UPDATED);
	        context.sendBroadcast(completedIntent);
		}
		
		// This check ignores resultSuccess, and sign-out finishes before the base class reports
		// the result.
		if (mErrorCode == 108)
			signOut();
		
		super.onPostExecute(result);
	}

	/**
	 * Stops the Wi-Fi monitor service, then deletes the saved config and all VPN profiles through
	 * the application context. The welcome screen opens only when the task was started from an
	 * Activity. NEW_TASK with CLEAR_TASK replaces the existing task stack.
	 */
	private void signOut() {		
		final Intent stopMonitorService = new Intent(context.getApplicationContext(),	WifiMonitorService.class);
		context.getApplicationContext().stopService(stopMonitorService);
		ConfigHelper.deleteConfig(context.getApplicationContext());
		
		ProfileManager pm = ProfileManager.getInstance(context.getApplicationContext());
		pm.removeAllProfiles(context.getApplicationContext());
		
		if (context instanceof Activity) {
			final Intent loginIntent = new Intent(context.getApplicationContext(), WelcomeActivity.class);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.getApplicationContext().startActivity(loginIntent);			
		}		
	}

	@Override
	protected String getClassName() {
		return GetProfileTask.class.getName();
	}

	@Override
	protected Object getOptionalData() {
		// Holds whatever parseMessage returned after a successful response; otherwise it is null.
		return this.mMessage;
	}
}
