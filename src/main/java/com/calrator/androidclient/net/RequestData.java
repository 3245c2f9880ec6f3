/*
 * Holds the device and session fields that describe this client, each named after the snake_case
 * key it carries. generateRequestData fills them from the device, the locale, the app build, the
 * market constant and the saved session. Every setter returns this, so the whole object can be
 * built in one chained expression. The copy constructor copies all nine fields one at a time.
 */
package com.calrator.androidclient.net;

import android.content.Context;
import android.util.Base64;

import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.Constants;
import com.core.androidclient.util.info.InfoUtil;

import java.util.Locale;

public class RequestData {
	private String session_token;
	private String user_machine;
	private String billing_system;
	private String os;
	private String os_version;
	private String app_version;
	private String os_lang;
	private String app_lang;
	private String device_model;

	public RequestData() {
	}

	/**
	 * Copy constructor
	 */
	public RequestData(RequestData data) {
		// Each of the nine fields is copied through its getter, so a new field has to be added
		// here as well as in generateRequestData.
		this.app_lang = data.getApp_lang();
		this.app_version = data.getApp_version();
		this.billing_system = data.getBilling_system();
		this.session_token = data.getSession_token();
		this.user_machine = data.getUser_machine();
		this.os = data.getOs();
		this.os_lang = data.getOs_lang();
		this.os_version = data.getOs_version();
		this.device_model = data.getDevice_model();
		
	}

	public String getSession_token() {
		return session_token;
	}

	/**
	 * This setter and the ones after it store the value as given, null included, and return this
	 * for chaining.
	 */
	public RequestData setSession_token(String session_token) {
		this.session_token = session_token;
		return this;
	}

	public String getUser_machine() {
		return user_machine;
	}

	public RequestData setUser_machine(String user_machine) {
		this.user_machine = user_machine;
		return this;
	}

	public String getBilling_system() {
		return billing_system;
	}

	public RequestData setBilling_system(String billing_system) {
		this.billing_system = billing_system;
		return this;
	}

	public String getOs() {
		return os;
	}

	public RequestData setOs(String os) {
		this.os = os;
		return this;
	}

	public String getOs_version() {
		return os_version;
	}

	public RequestData setOs_version(String os_version) {
		this.os_version = os_version;
		return this;
	}

	public String getApp_version() {
		return app_version;
	}

	public RequestData setApp_version(String app_version) {
		this.app_version = app_version;
		return this;
	}

	public String getOs_lang() {
		return os_lang;
	}

	public RequestData setOs_lang(String os_lang) {
		this.os_lang = os_lang;
		return this;
	}

	public String getApp_lang() {
		return app_lang;
	}

	public RequestData setApp_lang(String app_lang) {
		this.app_lang = app_lang;
		return this;
	}

	public String getDevice_model() {
		return device_model;
	}

	public RequestData setDevice_model(String device_model) {
		this.device_model = device_model;
		return this;
	}

	public static RequestData generateRequestData(Context context) {
		// The Wi-Fi MAC is preferred as the machine id, and the device id is used only when
		// InfoUtil returns null for the MAC. The chosen id is then Base64-encoded with the DEFAULT
		// flag, which ends the encoded text with a line break.
		String uid = InfoUtil.getWifiMAC(context);
		if (uid == null) {
			uid = InfoUtil.getDeviceId(context);
		}
		
		// Base64 encode the UID
		String encodedUid = new String(Base64.encode(uid.getBytes(), android.util.Base64.DEFAULT));

		//get saved session_token
		String sessionId = ConfigHelper.getConfig(context).getSessionId();
		
		// os_lang comes from the default Locale, while app_lang comes from the app resources'
		// configuration locale. Both use Locale.toString forms such as en_US, so they can differ
		// when the app uses its own language.
		RequestData data = new RequestData()
			.setUser_machine(encodedUid)
			.setBilling_system(Constants.Market)
			.setOs("Android") 
			.setOs_lang(Locale.getDefault().toString())
			.setApp_lang(context.getResources().getConfiguration().locale.toString())
			.setApp_version(InfoUtil.getAppVersionAndCode(context))
			.setOs_version(InfoUtil.getOSVersion())
			.setDevice_model(InfoUtil.getDeviceModel())
			.setSession_token(sessionId);
		return data;
	}
}
