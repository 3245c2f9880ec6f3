/*
 * Collects login, password and optional email from the sign-up layout, checks them locally and,
 * when they pass, starts a RegistrationTask that reports back through onRequestFinished, since the
 * fragment is its HttpRequestCallback. A successful registration sends an analytics event, opens
 * the main activity in a fresh task and finishes the current activity. A failure shows the
 * returned result text in an alert dialog. A FragmentFocusHelper lives as long as the fragment: it
 * receives visibility changes and saves and restores its state through the fragment's Bundle.
 */
package com.calrator.androidclient.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.core.androidclient.net.HttpRequestCallback;
import com.core.androidclient.util.DialogUtils;
import com.calrator.androidclient.R;
import com.calrator.androidclient.fragments.util.FragmentFocusHelper;
import com.calrator.androidclient.net.RegistrationTask;
import com.calrator.androidclient.util.AnalyticsHelper;
import com.calrator.androidclient.util.PasswordsHideCheckedChangeListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUpFragment extends Fragment implements HttpRequestCallback {

	/**
	 * Kept for the fragment's whole life so that focus state written in onSaveInstanceState can be
	 * read back in onActivityCreated.
	 */
	private FragmentFocusHelper mFocusHelper = new FragmentFocusHelper();

	public SignUpFragment() {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sign_up, container, false);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Focus state is restored only when the fragment is re-created; on a first launch there is
		// no Bundle to read.
		if (savedInstanceState != null) {
			mFocusHelper.onRestoreInstanceState(savedInstanceState, getActivity());
		}
		initViews();
	}

	private void initViews() {
		setRegisterButton();
		setCheckBox();
	}

	private void setCheckBox() {
		EditText newPwd = (EditText) getView().findViewById(
				R.id.et_sign_up_password);
		CheckBox cb = (CheckBox) getView().findViewById(
				R.id.cb_sign_up_hide_password);
		// The listener is given the password field it acts on whenever the checkbox is toggled.
		cb.setOnCheckedChangeListener(new PasswordsHideCheckedChangeListener(
				newPwd));
	}

	private void setRegisterButton() {
		final View view = getView();
		Button registerBtn = (Button) view.findViewById(R.id.btn_register);
		registerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The login is trimmed but the password is not, so spaces in a password count
				// towards its length.
				String login = ((EditText) view
						.findViewById(R.id.et_sign_up_login)).getText()
						.toString().trim();
				String pwd = ((EditText) view
						.findViewById(R.id.et_sign_up_password)).getText()
						.toString();
				String email = ((EditText) view
						.findViewById(R.id.et_sign_up_email)).getText()
						.toString();
				// matches() requires the whole email to fit, so there must be at least one
				// character on each side of an @: "a@b" passes, while "@b" and "ab" fail.
				Pattern p = Pattern.compile(".+@.+");
				Matcher m = p.matcher(email);
				// Checks run in order and only the first failure is shown: both fields present,
				// then a password of at least 5 characters (a 4-character one fails), then the
				// email, which is checked only when one was typed because it may be left empty.
				if (login.isEmpty() || pwd.isEmpty()) {
					DialogUtils.showAlerDialogFragment(getFragmentManager(),
							getString(R.string.error),
							getString(R.string.login_or_password_is_empty));
				} else if (pwd.length() < 5) {
					DialogUtils.showAlerDialogFragment(getFragmentManager(),
							getString(R.string.error),
							getString(R.string.password_should_have_5_symbols));
				} else if (!email.isEmpty() && !m.matches()) {
					DialogUtils.showAlerDialogFragment(getFragmentManager(),
							getString(R.string.error),
							getString(R.string.email_is_incorrect));
				} else {
					// launch background request to create new user
					new RegistrationTask(SignUpFragment.this, getActivity(),
							login, pwd, email).execute();
				}
			}
		});

	}

	@Override
	public void onRequestFinished(final Boolean success, final String result,
			final String className, final Object optional_data) {
		// The task can finish after the user has left the screen. Without a view or activity, the
		// dialog and intent calls below would have nothing to attach to, so the result is dropped.
		if (getView() == null || getActivity() == null || isDetached()) {
			return;
		}
		// handle result of user creation
		if (success) {
			// The main activity is started by action string. The three flags start it in a new
			// task and clear the existing one, so going back does not return to sign-up.
			Intent mainIntent = new Intent(
					"com.calrator.androidclient.activities.MainActivity.ACTION_START_MAIN_ACTIVITY");
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			new AnalyticsHelper(getActivity()).sendRegisteredEvent();
			startActivity(mainIntent);
			getActivity().finish();
		} else {
			// On failure, the result string itself is the message shown to the user.
			DialogUtils.showAlerDialogFragment(getFragmentManager(),
					getString(R.string.error), result);
		}

	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mFocusHelper.setUserVisibleHint(isVisibleToUser, getActivity());
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// The helper writes its state into the Bundle before the superclass saves it.
		mFocusHelper.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
