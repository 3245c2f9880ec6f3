package com.calrator.androidclient;

import android.content.Intent;

import com.calrator.androidclient.dao.DaoMaster;
import com.calrator.androidclient.dao.DaoSession;

import de.greenrobot.dao.identityscope.IdentityScopeType;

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
	
	private DaoSession daoSession;

	/**
	 * The session over the messages database, opened on first use.
	 */
	public synchronized DaoSession getDaoSession() {
		if (daoSession == null) {
			// No identity scope: MessagesManager replaces rows without attaching the new copies, so
			// cached entities would hide a re-delivered message's unread flag.
			daoSession = new DaoMaster(new DaoMaster.OpenHelper(this, "vpnshield-db").getWritableDatabase())
					.newSession(IdentityScopeType.None);
		}
		return daoSession;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
