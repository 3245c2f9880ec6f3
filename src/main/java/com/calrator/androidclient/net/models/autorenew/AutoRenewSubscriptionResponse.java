/*
 * Reads the server's verdict on an auto-renew subscription into AutoRenewResult, which
 * BaseResponse carries as its result type. The state and user type arrive as raw strings, and the
 * getters map them to the AutoRenewState and UserType enums, with a fallback for values they don't
 * recognise.
 */
package com.calrator.androidclient.net.models.autorenew;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.BaseResponse;

import unnamed.UserType;
import unnamed.AutoRenewState;

public class AutoRenewSubscriptionResponse extends BaseResponse<AutoRenewSubscriptionResponse.AutoRenewResult> {

	public static class AutoRenewResult {

		@JsonProperty("user_id")
		private String userId;

		@JsonProperty("user_type") // anonymous, regular
		private String userType;

		@JsonProperty("auto_renew_state") // no_auto_renew, valid_auto_renew, wrong_user_auto_renew, wrong_store_auto_renew, valid_for_another_anonymous_user
		private String autoRenewState;

		@JsonProperty("auto_renew_state_ext")
		private String autoStateExt;

		@JsonProperty("auto_user_id")
		private String autoUserId;

		/**
		 * Compares the raw value against each known string, ignoring case, and returns the first
		 * match. For example, "VALID_AUTO_RENEW" maps to VALID_AUTO_RENEW. A null value, or any
		 * value not in the list, falls through to NO_AUTO_RENEW, because equalsIgnoreCase(null)
		 * returns false.
		 */
		public AutoRenewState getAutoRenewState() {
			if ("no_auto_renew".equalsIgnoreCase(autoRenewState)) {
				return AutoRenewState.NO_AUTO_RENEW;
			}
			if ("valid_auto_renew".equalsIgnoreCase(autoRenewState)) {
				return AutoRenewState.VALID_AUTO_RENEW;
			}
			if ("wrong_user_auto_renew".equalsIgnoreCase(autoRenewState)) {
				return AutoRenewState.WRONG_USER_AUTO_RENEW;
			}
			if ("wrong_store_auto_renew".equalsIgnoreCase(autoRenewState)) {
				return AutoRenewState.WRONG_STORE_AUTO_RENEW;
			}
			if ("valid_for_another_anonymous_user".equalsIgnoreCase(autoRenewState)) {
				return AutoRenewState.VALID_FOR_ANOTHER_ANONYMOUS_USER;
			}
			return AutoRenewState.NO_AUTO_RENEW;
		}

		public String getAutoStateExt() {
			return autoStateExt;
		}

		public String getUserId() {
			return userId;
		}

		/**
		 * Only "regular" in any case maps to REGULAR. A null, empty or other value such as
		 * "anonymous" maps to ANONYMOUS.
		 */
		public UserType getUserType() {
			if ("regular".equalsIgnoreCase(userType)) {
				return UserType.REGULAR;
			}
			return UserType.ANONYMOUS;
		}

		/**
		 * Prints the raw autoRenewState string rather than the mapped enum, and leaves out
		 * userType.
		 */
		@Override
		public String toString() {
			return "AutoRenewResult{" +
					"userId='" + userId + '\'' +
					", autoRenewState='" + autoRenewState + '\'' +
					", autoStateExt='" + autoStateExt + '\'' +
					", autoUserId='" + autoUserId + '\'' +
					'}';
		}
	}

}
