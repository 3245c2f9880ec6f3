/*
 * Signs a user in by sending the login, the password and any stored push token as a PUT to the
 * login URL, then parsing the JSON reply into fields. onPostExecute writes those fields into the
 * saved configuration only when the reply reported success. The string doInBackground returns
 * depends on the outcome: the raw reply on success, the server's error description on refusal, a
 * network message when no reply came, or the raw reply when it could not be parsed. onPostExecute
 * may swap that string for a profile-parse error before handing it to the base class.
 */
package com.calrator.androidclient.net;

import android.content.Context;
import android.text.TextUtils;

import com.core.androidclient.net.AbstractRequestTask;
import com.core.androidclient.net.HttpRequestCallback;
import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.ParseUtil;
import com.core.androidclient.util.log.Message;
import com.calrator.androidclient.R;
import com.calrator.androidclient.util.VPNShieldConfig;
import com.calrator.androidclient.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginTask extends AbstractRequestTask {

	/**
	 * This and the following result fields are set only when the reply reports success, and
	 * onPostExecute reads them only in that case.
	 */
	private String mResultSessionToken;
	private long mResultValidTo;
	private String mResultWebLogin;
	private String mVPNProfile;
	private String mPwd;
	private String mLogin;
	private Message mMessage;
	private boolean mAllowTestAccess;
	private String mTestAccessLabel;
	private boolean mYearDiscountAvailable;

	public LoginTask(HttpRequestCallback callback, Context context, String login,
			String pwd) {
		// The signing-in text goes to the base constructor, while getDialogTitle supplies the
		// separate please-wait title.
		super(callback, context, context.getString(R.string.signing_in));
		mPwd = pwd;
		mLogin = login;
	}
	@Override
	protected String getDialogTitle(Context context) {
		return context.getString(R.string.please_wait);
	}
	@Override
	protected String doInBackground(Void... unused) {
		String resultMessage;
		
		String pushToken = VPNShieldConfig.Gcm.getPrefsGcmRegId(context);
		try {
			request.put("user_login", mLogin);
			request.put("user_password", mPwd);
			// The push token is sent only when one is stored, so an empty or null id leaves the
			// apns_token key out of the request.
			if (!TextUtils.isEmpty(pushToken)) {
				request.put("apns_token", pushToken);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = performPutRequest(Constants.URL_LOGIN, true);
		// A null reply from performPutRequest is treated as a connectivity problem, and the
		// localized network message becomes the result.
		if (result == null) {
			resultSuccess = false;
			resultMessage = context.getString(R.string.network_problem_please_check_your_internet_connection);
		} else {
			JSONObject jObject;
			try {
				// nextValue may yield an array or a plain value instead of an object; the cast
				// then throws ClassCastException, which is handled below like a JSON error.
				jObject = (JSONObject) new JSONTokener(result).nextValue();
				resultSuccess = jObject.getBoolean("success");
				if (resultSuccess) {
					JSONObject jResultObject = jObject.getJSONObject("result");
					mResultSessionToken = jResultObject.getString("session_token");
					mResultValidTo = jResultObject.getLong("valid_to");
					mResultWebLogin = jResultObject.getString("web_login");
					mVPNProfile = jResultObject.getString("profile");
					// The message key is optional; optJSONObject gives null when it is absent, and
					// that null is passed on to Message.parseMessage.
					JSONObject messageObj = jResultObject.optJSONObject("message");
					mMessage = Message.parseMessage(messageObj);
					// These opt getters default to false or an empty string when their keys are
					// missing, so none of the three can fail the login.
					mAllowTestAccess = jResultObject.optBoolean("allow_test_access");
					mTestAccessLabel = jResultObject.optString("test_access_button_label");
					mYearDiscountAvailable = jResultObject.optBoolean("enable_year_subscription_discount");
					// On success the raw reply text itself becomes the result string.
					resultMessage = result;
				} else {
					// A refusal is expected to carry error.description; without it a JSONException
					// is thrown, and the handler below returns the raw reply instead.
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
			try {
				// If the profile cannot be parsed, the task is marked failed and the message is
				// replaced, but the session values below are still saved because they sit inside
				// the same outer success branch.
				ParseUtil.parseAndSaveVpnProfiles(context, mVPNProfile);
			} catch (JSONException e) {
				e.printStackTrace();
				resultSuccess = false;
				result = context.getString(R.string.error_parsing_profile_please_try_again_later);
			}
			ConfigHelper config = ConfigHelper.getConfig(context);
			config.setSessionId(mResultSessionToken);
			config.setWebLogin(mResultWebLogin);
			config.setValidTo(mResultValidTo);
			config.setTestAccessLabel(mTestAccessLabel);
			config.setTestModeAllowed(mAllowTestAccess);
			config.saveConfig(context);
			
			ConfigHelper.saveYearDiscountAvailable(context, mYearDiscountAvailable);
			
			// The login the user typed, not web_login from the reply, is recorded as the last
			// successful one.
			VPNShieldConfig.SignIn.saveLastSuccessLogin(context, mLogin);
		}
		
		// This runs in every case, with result possibly replaced by the profile parse error.
		super.onPostExecute(result);
	}
	@Override
	protected String getClassName() {
		return LoginTask.class.getName();
	}
	@Override
	protected Object getOptionalData() {
		// Null unless a successful reply was parsed.
		return mMessage;
	}

}
