/*
 * Request body for the forgot-password call. It carries one field, user_email, alongside the
 * fields that RequestData fills from the Context.
 */
package com.calrator.androidclient.net.models.forgot_password;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.RequestData;

public class PasswordForgotRequestData extends RequestData {

	// ---Request parameters---
	@JsonProperty("user_email")
	private String user_email;

	private PasswordForgotRequestData(Context context) {
		super(context);
	}

	/**
	 * The email is stored as given, with no format or null check here.
	 */
	public static PasswordForgotRequestData createRequestData(Context context, String user_email) {
		PasswordForgotRequestData requestData = new PasswordForgotRequestData(context);

		requestData.user_email = user_email;

		return requestData;
	}

}
