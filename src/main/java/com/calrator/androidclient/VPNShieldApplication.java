package com.calrator.androidclient;

import android.content.Intent;

import com.calrator.androidclient.activities.welcome.WelcomeActivity;

/**
 * Concrete application that supplies the app name and the screen opened after logout.
 */
public class VPNShieldApplication extends BaseApplication {
	
	@Override
	public String getAppName() {
		return "VPNShield";
	}

	@Override
	Intent getWelcomeIntent() {
		return new Intent(this, WelcomeActivity.class);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
