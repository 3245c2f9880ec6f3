/*
 * Sends a push token as apns_token in a PUT to BASE_URL plus the given path. resultSuccess comes
 * from the reply's success flag, or is false when no reply came. doInBackground always returns
 * null, and the token is exposed as optional data so a callback can tell which token was sent.
 */
package com.calrator.androidclient.net;

import android.content.Context;

import com.calrator.androidclient.util.Constants;
import com.core.androidclient.net.AbstractRequestTask;
import com.core.androidclient.net.HttpRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterGCMTask extends AbstractRequestTask {
	private static final String PARAM_TOKEN = "apns_token";
	
	private final String URL;
	
	private final String token;

	public RegisterGCMTask(HttpRequestCallback callback,
			Context context, String token, String urlPath) {
		super(callback, context);
		this.token = token;
		// The path is concatenated with no separator added, so its form has to match how BASE_URL
		// ends.
		URL = Constants.BASE_URL + urlPath;
	}

	@Override
	protected String getDialogTitle(Context context) {
		return null;
	}

	@Override
	protected String getClassName() {
		return RegisterGCMTask.class.getName();
	}

	@Override
	protected Object getOptionalData() {
		return token;
	}

	@Override
	protected String doInBackground(Void... unused) {
		try {
			request.put(PARAM_TOKEN, token);
			String result = performPutRequest(URL, true);
			if (result == null) {
				resultSuccess = false;
			} else {
				JSONObject jObject = new JSONObject(result);
				resultSuccess = jObject.getBoolean("success");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
