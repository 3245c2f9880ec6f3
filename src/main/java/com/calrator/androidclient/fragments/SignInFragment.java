/*
 * Sign-in screen that takes a login and password, hashes the password with EncoderUtil.generateMD5
 * and runs LoginTask with this fragment as its callback. onRequestFinished hides the keyboard and
 * starts the main activity after a successful login, or shows the result text as an error. The
 * last successful login is filled in, a forgot-password dialog is offered, and focus state is
 * passed through FragmentFocusHelper on save, restore and visibility changes.
 */
package com.calrator.androidclient.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.core.androidclient.net.HttpRequestCallback;
import com.core.androidclient.util.DialogUtils;
import com.calrator.androidclient.R;
import com.calrator.androidclient.fragments.util.FragmentFocusHelper;
import com.calrator.androidclient.net.LoginTask;
import com.calrator.androidclient.util.EncoderUtil;
import com.calrator.androidclient.util.PasswordsHideCheckedChangeListener;
import com.calrator.androidclient.util.VPNShieldConfig;

public class SignInFragment extends Fragment implements HttpRequestCallback {
    private EditText mEtLogin;
    private EditText mEtPass;
    private CheckBox mCbHidePass;
    private FragmentFocusHelper mFocusHelper = new FragmentFocusHelper();
    /**
     * Created once in initViews and shown again on each tap of the forgot-password text.
     */
    DialogFragment mFogotPasswordDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_in, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Focus state is restored only when the fragment is recreated, and before the views are
        // set up.
        if (savedInstanceState != null) {
            mFocusHelper.onRestoreInstanceState(savedInstanceState, getActivity());
        }
        initViews();
    }

    private void initViews() {
        View view = getView();
        mEtLogin = (EditText) view.findViewById(R.id.et_login);
        mEtPass = (EditText) view.findViewById(R.id.et_password);
        mCbHidePass = (CheckBox)getView().findViewById(R.id.cb_hide_password);

        String lastLogin = VPNShieldConfig.SignIn.getLastSuccessLogin(getActivity());
        // With a remembered login, focus moves to the password so only the password needs typing.
        if (!TextUtils.isEmpty(lastLogin)) {
            mEtLogin.setText(lastLogin);
            mEtPass.requestFocus();
        }

        setLoginButton();
        setRegisterButton();
        setForgotPasswordButton();
        mFogotPasswordDialog = new FogotPasswordDialogFragment();

        setCheckBox();
    }

    private void setCheckBox() {
        // Looks up the same et_password view as mEtPass, so the checkbox toggles masking on that
        // field.
        EditText newPwd = (EditText)getView().findViewById(R.id.et_password);
        mCbHidePass.setOnCheckedChangeListener(new PasswordsHideCheckedChangeListener(newPwd));
    }

    private void setLoginButton() {
        Button loginButton = (Button) getView().findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login is trimmed but the password is not, so spaces around a password are
                // kept.
                String login = mEtLogin.getText().toString().trim();
                String pwd = mEtPass.getText().toString();

                // Both fields are required; a login of only spaces trims to empty and shows the
                // alert instead.
                if (!login.isEmpty() && !pwd.isEmpty()) {
                    // Only the MD5 digest, not the typed password, is handed to LoginTask.
                    pwd = EncoderUtil.generateMD5(pwd);
                    new LoginTask(SignInFragment.this, getActivity(), login, pwd).execute();
                } else {
                    DialogUtils.showAlerDialogFragment(getFragmentManager(), getString(R.string.error), getString(R.string.login_or_password_is_empty));
                }
            }
        });
    }

    private void setRegisterButton() {
    }

    private void setForgotPasswordButton() {
        TextView registerText = (TextView) getView().findViewById(R.id.tv_fogot_pasword);
        SpannableString underlinedText = new SpannableString(getString(R.string.forgot_your_password));
        // Underlines the whole label, from index 0 to its length.
        underlinedText.setSpan(new UnderlineSpan(), 0, underlinedText.length(), 0);
        registerText.setText(underlinedText);
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFogotPasswordDialog.show(getFragmentManager(), FogotPasswordDialogFragment.FRAGMENT_TAG);
            }
        });
    }

    @Override
    public void onRequestFinished(Boolean success, String result, String className, Object optional_data) {
        // The result can arrive after the view is gone or the fragment is detached, and is then
        // dropped.
        if (getView() == null || getActivity() == null || isDetached()) {
            return;
        }

        if (success) {
            // Only a successful LoginTask leads anywhere; success reported under any other class
            // name does nothing.
            if (className.equals(LoginTask.class.getName())) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEtPass.getWindowToken(), 0);
                startMainActivity();
            }

        } else {
            DialogUtils.showAlerDialogFragment(getFragmentManager(), getString(R.string.error), result);
        }
    }

    private void startMainActivity() {
        // Clearing the task and finishing this activity keep Back from returning to the sign-in
        // screen.
        Intent mainIntent = new Intent("com.calrator.androidclient.activities.MainActivity.ACTION_START_MAIN_ACTIVITY");

        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        getActivity().finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mFocusHelper.setUserVisibleHint(isVisibleToUser, getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The helper writes its state before the superclass saves the rest.
        mFocusHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
