/*
 * Creates an account by sending the login, password and email, plus an anonymous_session key, as a
 * PUT to the register URL, and parses the reply like a login reply. On success, onPostExecute
 * saves the typed login as the web login, together with the new session token and the test-access
 * flag and label. The returned string follows the same rules as in LoginTask: the raw reply, the
 * error description, a network message, or the raw reply on a parse failure.
 */
package com.calrator.androidclient.net;

import android.content.Context;

import com.core.androidclient.net.AbstractRequestTask;
import com.core.androidclient.net.HttpRequestCallback;
import com.core.androidclient.util.ConfigHelper;
import com.calrator.androidclient.R;
import com.calrator.androidclient.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RegistrationTask extends AbstractRequestTask {
	private String mPwd;
	private String mLogin;
	private String mEmail;
	/**
	 * Set only on a successful reply and read only in that case by onPostExecute.
	 */
	private String mResultSessionToken;
	private boolean mTestAccess;
	private String mTestAccessLabel;

	public RegistrationTask(HttpRequestCallback callback, Context context,
			String login, String pwd, String email) {
		super(callback, context, context.getString(R.string.signing_in));
		mPwd = pwd;
		mLogin = login;
		mEmail = email;
	}

	@Override
	protected String getDialogTitle(Context context) {
		return context.getString(R.string.please_wait);
	}

	@Override
	protected String doInBackground(Void... unused) {
		String resultMessage;
		try {
			request.put("user_login", mLogin);
			request.put("user_password", mPwd);
			request.put("user_email", mEmail);
			// anonymous_session is always present in the request but carries no value here.
			request.put("anonymous_session", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = performPutRequest(Constants.URL_REGISTER, true);
		if (result == null) {
			resultSuccess = false;
			resultMessage = context.getString(R.string.network_problem_please_check_your_internet_connection);
		} else {
			JSONObject jObject;
			try {
				jObject = (JSONObject) new JSONTokener(result).nextValue();
				resultSuccess = jObject.getBoolean("success");
				if (resultSuccess) {
					JSONObject jResultObject = jObject.getJSONObject("result");
					mResultSessionToken = jResultObject
							.getString("session_token");
					// Missing test-access keys default to false and an empty label rather than
					// failing the registration.
					mTestAccess = jResultObject.optBoolean("allow_test_access");
					mTestAccessLabel = jResultObject.optString("test_access_button_label");
					resultMessage = result;
				} else {
					JSONObject jErrorObject = jObject.getJSONObject("error");
					String errorDescription = jErrorObject.getString("description");
					resultMessage = errorDescription;
				}
			} catch (ClassCastException e) {
				resultSuccess = false;
				resultMessage = result;
				e.printStackTrace();
			} catch (JSONException e) {
				resultSuccess = false;
				resultMessage = result;
				e.printStackTrace();
			}
		}
		return resultMessage;
	}

	@Override
	protected void onPostExecute(String result) {
		if (resultSuccess) {
			ConfigHelper config = ConfigHelper.getConfig(context);
			// No web_login is read from this reply, so the login the user typed is saved as the
			// web login, unlike in LoginTask.
			config.setWebLogin(mLogin);
			config.setSessionId(mResultSessionToken);
			config.setTestModeAllowed(mTestAccess);
			config.setTestAccessLabel(mTestAccessLabel);
			config.saveConfig(context);
		}

		super.onPostExecute(result);
	}

	@Override
	protected String getClassName() {
		return RegistrationTask.class.getName();
	}

	@Override
	protected Object getOptionalData() {
		return null;
	}
}
