package com.calrator.androidclient.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.calrator.androidclient.fragments.ChangePasswordFragment;

import unnamed.AccountFragment;
import unnamed.Ids;
import unnamed.Layouts;

public class AccountActivity extends ToolbarActivity {
	public static final String OPEN_CHANGE_EMAIL = AccountActivity.class.getName() + ".OPEN_CHANGE_EMAIL";
	public static final String EXTRA_OPEN_CHANGE_PASSWORD = AccountActivity.class.getName() + ".EXTRA_OPEN_CHANGE_PASSWORD";
	/** The deep links' names for the two extras above. */
	public static final String EXTRA_FLAG = OPEN_CHANGE_EMAIL;
	public static final String EXTRA_SECONDARY_FLAG = EXTRA_OPEN_CHANGE_PASSWORD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.ACCOUNT_ACTIVITY);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(Ids.ACCOUNT_CONTAINER, new AccountFragment())
					.commit();
			if (getIntent().getBooleanExtra(EXTRA_OPEN_CHANGE_PASSWORD, false)) {
				showChangePassword();
			}
		}

		getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
		setupToolbar(Ids.ACCOUNT_TOOLBAR);
	}

	/**
	 * Opens the change-password form over the whole screen; back returns to the account. It is not
	 * put in the account container, whose top fragment the back-stack listener takes for the account.
	 */
	public void showChangePassword() {
		getSupportFragmentManager()
				.beginTransaction()
				.add(android.R.id.content, new ChangePasswordFragment())
				.addToBackStack(null)
				.commit();
	}

	private FragmentManager.OnBackStackChangedListener createBackStackListener() {
		return new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				FragmentManager fragmentManager = getSupportFragmentManager();
				if (fragmentManager != null) {
					AccountFragment accountFragment = (AccountFragment)fragmentManager.findFragmentById(Ids.ACCOUNT_CONTAINER);
					if (accountFragment != null) {
						// Called directly so the account screen refreshes when a pushed screen is
						// popped off the back stack.
						accountFragment.onResume();
					}
				}
			}
		};
	}
}
