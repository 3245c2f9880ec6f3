/*
 * Password-recovery dialog: the user enters an email, and a click on the yes button checks it and
 * starts FogotPasswordTask. The task's result comes back through onRequestFinished. Success
 * dismisses the dialog and confirms that account information was sent; failure shows the returned
 * text and leaves the dialog open for another try.
 */
package com.calrator.androidclient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.core.androidclient.net.HttpRequestCallback;
import com.core.androidclient.util.DialogUtils;
import com.calrator.androidclient.R;
import com.calrator.androidclient.net.FogotPasswordTask;
import com.calrator.androidclient.util.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FogotPasswordDialogFragment extends DialogFragment implements View.OnClickListener,
        HttpRequestCallback {

	final String LOG_TAG = "FogotPasswordDialog";
	/**
	 * Set in onCreateView and read on each click.
	 */
	EditText etMail;
    public static final String FRAGMENT_TAG = FogotPasswordDialogFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().setTitle(R.string.password_recovery);
		View v = inflater.inflate(R.layout.dialog_fogot_password, null);
		v.findViewById(R.id.btnYes).setOnClickListener(this);
		etMail = (EditText) v.findViewById(R.id.et_email);
		return v;
	}


	@Override
	public void onClick(View v) {
        String address = etMail.getText().toString();
        Pattern p = Pattern.compile(".+@.+");
        Matcher m = p.matcher(address);
        // Whole-string .+@.+ check: "a@b" starts the task, while "ab" or "a@" shows an error
        // dialog instead.
        if(m.matches()){
            new FogotPasswordTask(this, getActivity(), address).execute();
        }
        else{
            DialogUtils.showAlerDialogFragment(getFragmentManager(), getString(R.string.error), getString(R.string.email_is_incorrect));
        }
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (Constants.DEBUG)
			Log.d(LOG_TAG, "onDismiss");
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (Constants.DEBUG)
			Log.d(LOG_TAG, "onCancel");
	}

	@Override
	public void onRequestFinished(Boolean success, String result, String className, Object optional_data) {
		if(success){
            try {
                // dismiss can throw IllegalStateException, for example once the fragment's state
                // has been saved; it is caught so the success dialog is still shown.
                dismiss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            DialogUtils.showAlerDialogFragment(getFragmentManager(), getString(R.string.success), getString(R.string.account_information_sent));
        }
        else
            DialogUtils.showAlerDialogFragment(getFragmentManager(), getString(R.string.error), result);
	}
}
