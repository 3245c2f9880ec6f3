/*
 * Logs the user out by sending the stored session token, plus the stored push token when there is
 * one, as a PUT to the logout URL. The reply is never parsed and is logged only when
 * Constants.DEBUG is set. doInBackground therefore sets no resultSuccess and always returns null.
 */
package com.calrator.androidclient.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.core.androidclient.net.AbstractRequestTask;
import com.core.androidclient.net.HttpRequestCallback;
import com.core.androidclient.util.ConfigHelper;
import com.calrator.androidclient.util.Constants;
import com.calrator.androidclient.util.VPNShieldConfig;

import org.json.JSONException;

public class LogoutTask extends AbstractRequestTask {
	
	public LogoutTask(HttpRequestCallback callback, Context context) {
		super(callback, context);
	}

	@Override
	protected String getDialogTitle(Context context) {
		return null;
	}

	@Override
	protected String getClassName() {
		return LogoutTask.class.getName();
	}

	@Override
	protected Object getOptionalData() {
		return null;
	}

	@Override
	protected String doInBackground(Void... unused) {
		String pushToken = VPNShieldConfig.Gcm.getPrefsGcmRegId(context);
		try {
			String sessionToken = ConfigHelper.getConfig(context).getSessionId();
			
			request.put("session_token", sessionToken);
			// The apns_token key is added only when the stored push id is non-empty.
			if (!TextUtils.isEmpty(pushToken)) {
				request.put("apns_token", pushToken);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = performPutRequest(Constants.URL_LOGOUT, true);
		if(Constants.DEBUG){
			Log.d("Logout", "result" + result);
		}
		
		return null;
	}
}
