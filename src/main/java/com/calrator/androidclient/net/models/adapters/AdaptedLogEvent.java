/*
 * Models one log event as a JSON object with the keys event, user, date, enddate, info and appver,
 * where info is a nested Info object holding connection details. Jackson builds both classes
 * through their package-private no-argument constructors marked @JsonCreator and fills the private
 * fields by their @JsonProperty names. The shared static formatter is set to GMT once, when the
 * class loads.
 */
package com.calrator.androidclient.net.models.adapters;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import com.core.androidclient.util.log.LogEvent;
import unnamed.VpnProtocol;

public class AdaptedLogEvent {
	@JsonProperty("event")
	private String mEventType;
	@JsonProperty("user")
	private String mUserLogin;
	@JsonProperty("date")
	private String mDateStart;
	@JsonProperty("enddate")
	private String mDateEnd;
	@JsonProperty("info")
	private Info mInfo;
	@JsonProperty("appver")
	private String mAppVersion;

	@JsonIgnore
	private static final DateFormat DATE_FORMAT
			= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);

	@JsonIgnore
	private int mId;

	static {
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	@JsonCreator
	AdaptedLogEvent() {

	}

	public AdaptedLogEvent(LogEvent logEvent) {

	}

	public static class Info {

		/**
		 * Starts as true, so when Jackson reads an Info object that has no "vpnshield" key, this
		 * field stays true.
		 */
		@JsonProperty("vpnshield")
		private boolean mVpnShieldProfile = true;

		@JsonProperty("name")
		private String mConnectionName;
		@JsonProperty("country")
		private String mCountry;
		@JsonProperty("server")
		private String mServer;
		@JsonProperty("type")
		private VpnProtocol mVpnType;
		@JsonProperty("network_type")
		private String mNetworkType;
		@JsonProperty("reason")
		private String mReason;

		@JsonCreator
		Info() {

		}
	}
}
