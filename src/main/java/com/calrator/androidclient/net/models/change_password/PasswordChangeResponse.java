/*
 * Response type for a password change. Its result carries a session_token, which getSession_token
 * returns as received, or null if the key was missing.
 */
package com.calrator.androidclient.net.models.change_password;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.BaseResponse;

public class PasswordChangeResponse extends BaseResponse<PasswordChangeResponse.ChangePasswordResult> {

	public static class ChangePasswordResult {

		/*
		 * ---Response parameter---
		 */
		@JsonProperty("session_token")
		private String session_token;

		public String getSession_token() {
			return session_token;
		}
		
	}

}
