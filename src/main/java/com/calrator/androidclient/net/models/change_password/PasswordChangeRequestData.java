/*
 * Builds the request body for a password change. The private constructor forces callers through
 * createRequestData, which sets the login, the old password and the new password, while
 * RequestData fills its own fields from the Context.
 */
package com.calrator.androidclient.net.models.change_password;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.RequestData;

import com.calrator.androidclient.util.EncoderUtil;

public class PasswordChangeRequestData extends RequestData {

	// ---Request parameters---
	@JsonProperty("user_login")
	private String user_login;

	/**
	 * Holds the MD5 output of the old password, never the plain text, because createRequestData
	 * stores only the result of EncoderUtil.generateMD5 here.
	 */
	@JsonProperty("old_password_encrypted")
	private String old_password;

	@JsonProperty("user_password")
	private String user_password;
	
	private PasswordChangeRequestData(Context context) {
		super(context);
	}

	/**
	 * Only old_password is digested with EncoderUtil.generateMD5 and sent as "old_password_encrypted".
	 * new_password is stored unchanged under "user_password".
	 */
	public static PasswordChangeRequestData createRequestData(Context context,
															  String user_login,
															  String old_password,
															  String new_password) {
		// All three fields are set on a fresh instance, so an instance returned by the factory
		// never keeps values from an earlier request.
		PasswordChangeRequestData requestData = new PasswordChangeRequestData(context);

		requestData.user_login = user_login;
		requestData.old_password = EncoderUtil.generateMD5(old_password);
		requestData.user_password = new_password;

		return requestData;
	}

}
