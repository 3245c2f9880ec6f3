/*
 * Sends a support ticket in the background. The user's question is extended with device info, the
 * market and the current app settings. It is then posted together with the recent event log, the
 * account login, the subscription end time, the topic, the email and an optional PNG screenshot.
 * The response is parsed for its success flag; on failure the server's error description or the
 * exception text becomes the result string handed to the base class.
 */
package com.calrator.androidclient.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.core.androidclient.database.DBHelper;
import com.core.androidclient.net.AbstractRequestTask;
import com.core.androidclient.net.HttpRequestCallback;
import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.info.InfoUtil;
import com.core.androidclient.util.info.JSONHelper;
import com.calrator.androidclient.R;
import com.calrator.androidclient.util.Constants;
import com.calrator.androidclient.util.VPNShieldConfig;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ContactDeveloperTask extends AbstractRequestTask {
	private static final String LOG_TAG = ContactDeveloperTask.class
			.getSimpleName();
	private Bitmap mScreenShot;
	private String mQuestion;
	private String mEmail;
	private String mTopic;

	public ContactDeveloperTask(Context context,
			HttpRequestCallback listener,
			Bitmap screenShot, String question, String email, String topic) {
		super(listener, context, context.getString(R.string.sending_data));
		this.mScreenShot = screenShot;
		this.mQuestion = question;
		this.mEmail = email;
		this.mTopic = topic;
	}

	@Override
	protected String getDialogTitle(Context context) {
		return context.getString(R.string.please_wait);
	}

	@Override
	protected String doInBackground(Void... params) {
		String encodedBitmap = null;
		// PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line
		// breaks into the encoded image text.
		if (mScreenShot != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			mScreenShot.compress(Bitmap.CompressFormat.PNG, 100, baos);
			encodedBitmap = Base64
					.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		}
		VPNShieldConfig config = VPNShieldConfig.getInstance(context);
		ConfigHelper oldConfig = ConfigHelper.getConfig(context);
		JSONObject client_info = InfoUtil.getDeviceInfoJSON(context);
		try {
			mQuestion += "";
			// Each settings line follows a "label: value" pattern with localized labels, so the
			// wording of the ticket follows the device language.
			mQuestion += "\n System information \n";
			mQuestion += "Billing system: " + Constants.Market + "\n";
			mQuestion += client_info.toString(2) + "\n";
			mQuestion += "Application options: \n";
			mQuestion += context
					.getString(R.string.feedback_start_vpn_shield_automatically_on_start) + ": " + config.isAutoStart() + "\n";
			mQuestion += context
					.getString(R.string.feedback_crypt_automatically_on_mobile) + ": " + config.isEncryptMobile() + "\n";
			mQuestion += context
					.getString(R.string.feedback_crypt_automatically_on_insecure_wifi) + ": " + config.isEncryptInsecureWifi() + "\n";
			mQuestion += context
					.getString(R.string.feedback_crypt_automatically_on_secure_wifi) + ": " + config.isEncryptSecureWifi() + "\n";
			mQuestion += context
					.getString(R.string.feedback_reconnect_automatically_if_connection_is_dropped) + ": " + config.isAutoReconnect() + "\n";
			mQuestion += context
					.getString(R.string.feedback_prompt_select_vpn_protocol) + ": " + VPNShieldConfig.getInstance(context).getVpnProtocol() + "\n";
			
			DBHelper dbHelper = DBHelper.getInstance(context);
			JSONArray log =	JSONHelper.packEventsToJSON(dbHelper.getLastEvents());
			// The log key is added only when there are recent events, so an empty array is never
			// sent.
			if (log.length() > 0)
				request.put("log", log);
			// validTo is kept in seconds; multiplying by 1000L converts it to milliseconds in long
			// arithmetic, e.g. 1000000000 becomes 1000000000000 ms. The value is then formatted
			// with the US locale in the default time zone.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.US);
			request.put("user", oldConfig.getWebLogin());
			request.put("validTo", df.format(new Date(oldConfig.getValidTo() * 1000L)));
			request.put("topic", mTopic);
			request.put("email", mEmail);
			request.put("question", mQuestion);
			if (encodedBitmap != null) {
				request.put("screenshot", encodedBitmap);
			}
			if (Constants.DEBUG)
				Log.d(LOG_TAG, "Request: " + request.toString(2));
		} catch (JSONException e) {
			// A JSON error only stops filling the request; the request built so far is still sent
			// below.
			e.printStackTrace();
		}
		String responseStr = performPutRequest(
				Constants.URL_SUBMIT_TICKET, true);
		// A null reply from performPutRequest is treated as a network problem, and the localized
		// message becomes the result.
		if (responseStr == null) {
			responseStr = context
					.getString(R.string.network_problem_please_check_your_internet_connection);
		} else {
			try {
				JSONObject response = (JSONObject) new JSONTokener(responseStr)
						.nextValue();
				resultSuccess = response.getBoolean("success");
				if (!resultSuccess) {
					responseStr = response.getJSONObject("error").getString(
							"description");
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
	protected String getClassName() {
		return ContactDeveloperTask.class.getName();
	}

	@Override
	protected Object getOptionalData() {
		return null;
	}

}
