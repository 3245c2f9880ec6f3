/*
 * Defines the screen-switching calls a host of the main fragments provides, plus the Screen enum
 * that maps each screen to a fragment tag and a title resource. The enum reuses a fragment the
 * FragmentManager already holds under that tag and creates one only when none is found.
 */
package com.calrator.androidclient.activities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.calrator.androidclient.R;
import com.calrator.androidclient.fragments.ConnectionFragment;

public interface IMainFragmentSwitcher {
	void switchScreen(final Screen screen, boolean addToBackStack);

	void switchScreen(final Screen screen);

    void switchToContactSupport(View view);

    void switchToSettings(View view);

    void switchToChangePassword(View view);

    void switchToMessagesScreen(View view);

	public enum Screen {
		CONNECTION(R.string.connection_fragment),
		ACCOUNT_INFO(0),
		FAQ_AND_HELP(0);

		/**
		 * The tag is the constant's name, e.g. "CONNECTION", so each screen has one stable tag for
		 * findFragmentByTag.
		 */
		private final String FRAGMENT_TAG = name();
		private final int TITLE_RES_ID;

		Screen(int titleResId) {
			TITLE_RES_ID = titleResId;
		}

		public Fragment getFragment(FragmentManager fm) {
			Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);
			if (fragment == null) {
				fragment = createFragment();
			}
			return fragment;
		}

		private Fragment createFragment() {
			Fragment fragment = null;
			switch (this) {
				case CONNECTION:
					fragment = new ConnectionFragment();
					break;
			}
			return fragment;
		}

		public String getTitle(Context context) {
			return context.getString(TITLE_RES_ID);
		}

		public String getFragmentTag() {
			return FRAGMENT_TAG;
		}
	}

	public enum WarningType {
		SUBSCRIPTION,
		CONTACT_SUPPORT
	}
}
