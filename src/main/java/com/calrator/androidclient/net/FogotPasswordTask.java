/*
 * Asks the server to start password recovery for an email address. doInBackground puts the address
 * into the request and sends it. It returns the network-problem message, the server's error
 * description, or the raw response when success is true, and resultSuccess carries the outcome to
 * the base task.
 */
package com.calrator.androidclient.net;

import android.content.Context;

import com.core.androidclient.net.AbstractRequestTask;
import com.core.androidclient.net.HttpRequestCallback;
import com.calrator.androidclient.R;
import com.calrator.androidclient.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FogotPasswordTask extends AbstractRequestTask {
	private String mEmail;

	public FogotPasswordTask(HttpRequestCallback callback, Context context, String email) {
		super(callback, context, context.getString(R.string.sending_data));
        mEmail = email;
	}
	
	@Override
	protected String getDialogTitle(Context context){
		return context.getString(R.string.please_wait); 
	}

	@Override
	protected String doInBackground(Void... nothing) {
		try {
			request.put("user_email", mEmail);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		String responseStr = performPutRequest(
				Constants.URL_RECOVER_PASS, true);
		if (responseStr == null) {
			resultSuccess = false;
			responseStr = context
					.getString(R.string.network_problem_please_check_your_internet_connection);
		} else {
			try {
				JSONObject response = (JSONObject) new JSONTokener(responseStr)
						.nextValue();
				resultSuccess = response.getBoolean("success");
				if (!resultSuccess) {
					responseStr = response.getJSONObject("error").getString("description");
				}
			} catch (ClassCastException e) {
				resultSuccess = false;
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
 		}
		return responseStr;
	}

	@Override
	protected String getClassName() {
		return FogotPasswordTask.class.getName();
	}

	@Override
	protected Object getOptionalData() {
		return null;
	}

}
