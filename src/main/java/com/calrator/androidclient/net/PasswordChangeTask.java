/*
 * Changes the account password by sending the saved web login, the old password and the new
 * password as a PUT to the password-change URL. The reply is parsed the same way as a login reply.
 * On success, onPostExecute saves the session token the reply carries, replacing the stored one.
 * The returned string is the raw reply on success, the server's error description on refusal, a
 * network message when nothing came back, or the raw reply when it could not be parsed.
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

public class PasswordChangeTask extends AbstractRequestTask {

	private String mOldPwd;
	private String mNewPwd;
	private String mSessionToken;
	
	public PasswordChangeTask(HttpRequestCallback callback, Context context, String pwd, String new_pwd) {
		super(callback, context, context.getString(R.string.sending_data));
		mOldPwd = pwd;
		mNewPwd = new_pwd;
	}
	
	@Override
	protected String getDialogTitle(Context context) {
		return context.getString(R.string.please_wait);
	}

	@Override
	protected String doInBackground(Void... unused) {
		String resultMessage;
		
		ConfigHelper config = ConfigHelper.getConfig(context);
		// The login sent is the web login saved by LoginTask or RegistrationTask, not one entered
		// for this request.
		String login = config.getWebLogin();
		
		try {
			request.put("user_login", login);
			request.put("old_password", mOldPwd);
			// The new password goes under user_password, the same key LoginTask uses for the
			// sign-in password.
			request.put("user_password", mNewPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = performPutRequest(Constants.URL_CHANGE_PASS, true);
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
					mSessionToken = jResultObject.getString("session_token");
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
			// mSessionToken is filled only on a successful reply, so it is saved only then.
			ConfigHelper.saveSessionToken(context, mSessionToken);
		}
		super.onPostExecute(result);
	}

	@Override
	protected String getClassName() {
		return PasswordChangeTask.class.getName();
	}

	@Override
	protected Object getOptionalData() {
		return null;
	}

}
