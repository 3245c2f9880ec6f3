/*
 * Response type for the forgot-password call. ForgotResult declares no properties.
 */
package com.calrator.androidclient.net.models.forgot_password;

import com.calrator.androidclient.net.models.BaseResponse;

public class PasswordForgotResponse extends BaseResponse<PasswordForgotResponse.ForgotResult> {

	public static class ForgotResult {

	}

}
