/*
 * Reads the user profile returned by the server: account status, expiry, VPN profile and server
 * address, user secret, test-access settings, product id and a discount flag. The optional numbers
 * and flags are kept as boxed types so that a missing key stays null. Their getters then turn null
 * into a fixed default instead of throwing on unboxing.
 */
package com.calrator.androidclient.net.models.get_profile;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.net.models.BaseResponse;

public class GetProfileResponse extends BaseResponse<GetProfileResponse.ProfileResult> {

	public static class ProfileResult {

		/*
		 * ---Response parameter---
		 */

		@JsonProperty("user_id")
		private String user_id;

		@JsonProperty("account_status")
		private String account_status;

		/**
		 * Boxed Long, so a missing "valid_to" key stays null instead of becoming 0.
		 */
		@JsonProperty("valid_to")
		private Long valid_to;

		@JsonProperty("vpn_profile")
		private String vpn_profile;

		@JsonProperty("vpn_server_address")
		private String vpn_server_address;

		@JsonProperty("user_secret")
		private String user_secret;

		@JsonProperty("allow_test_access")
		private Boolean allow_test_access;

		@JsonProperty("test_access_button_label")
		private String test_access_button_label;

		@JsonProperty("product_id")
		private String product_id;

		@JsonProperty("enable_year_subscription_discount")
		private Boolean enable_year_subscription_discount;
		
		public String getUserId() {
			return user_id;
		}
		
		public String getAccountStatus() {
			return account_status;
		}

		/**
		 * Returns -1 when "valid_to" was absent. Otherwise it returns the number as sent, with no
		 * unit conversion.
		 */
		public long getValidTo() {
			return valid_to == null ? -1 : valid_to;
		}

		public String getVpnProfile() {
			return vpn_profile;
		}

		public String getUserSecret() {
			return user_secret;
		}
		
		public String getVpnServerAddress() {
			return vpn_server_address;
		}
		
		/**
		 * A missing "allow_test_access" reads as false, the same as an explicit false.
		 */
		public boolean getAllowTestAccess() {
			return allow_test_access == null ? false : allow_test_access;
		}
		
		public String getTestAccessButtonLabel() {
			return test_access_button_label;
		}
		
		public String getProductId() {
			return product_id;
		}

		/**
		 * A missing "enable_year_subscription_discount" key gives false.
		 */
		public boolean getEnableYearSubscriptionDiscount() {
			return enable_year_subscription_discount == null ? false : enable_year_subscription_discount;
		}
		
	}

}
