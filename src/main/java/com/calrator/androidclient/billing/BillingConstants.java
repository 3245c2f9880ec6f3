/*
 * Fixes the billing setup at build time: the store that BillingHelper targets, the public key it
 * registers for Google Play, and the store product ids it maps to each subscription type.
 */
package com.calrator.androidclient.billing;

public class BillingConstants {
	public static final IBillingHelper.MarketType MARKET_TYPE = IBillingHelper.MarketType.GOOGLE;

	public static final String PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

	public static final String SKU_7_DAYS = "calrator.7_days.regular.android.playstore";
	public static final String SKU_30_DAYS = "calrator.30_days.regular.android.playstore";
	public static final String SKU_90_DAYS = "calrator.90_days.regular.android.playstore";
	public static final String SKU_365_DAYS = "calrator.365_days.regular.android.playstore";
	public static final String SKU_365_DAYS_DISCOUNTED = "calrator.365_days.special.android.playstore";
}
