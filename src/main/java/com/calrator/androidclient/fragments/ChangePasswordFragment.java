package com.calrator.androidclient.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.core.androidclient.net.HttpRequestCallback;
import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.DialogUtils;
import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.R;
import com.calrator.androidclient.net.PasswordChangeTask;
import com.calrator.androidclient.util.EncoderUtil;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.util.PasswordsHideCheckedChangeListener;

import unnamed.ChangePasswordPresenter;

/*
* All of the initializing and interface objects searching is done
in  onActivityCreated() method.
*/

public class ChangePasswordFragment extends Fragment implements HttpRequestCallback {

    /** Set by the activity component (ChangePasswordFragmentInjector). */
    public ChangePasswordPresenter presenter;
    public AppSettings.LoginPrefs loginPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseApplication) getActivity().getApplicationContext()).getActivityComponent().inject(this);

        /**
         * setRetainInstance keeps the Fragment instance from being destroyed on re-creation of the activity.
         */
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        initViews();
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews() {

        setTextViews();

        setChangeButton();

        setCheckBox();
    }

    private void setCheckBox() {

        // get interface elements on the fragment
        EditText newPwd   = (EditText) getView().findViewById(R.id.et_new_password);
        EditText oldPwd   = (EditText) getView().findViewById(R.id.et_old_password);

        // For check box setting the "onCheckedChangeListener" object is set
        CheckBox chBox = (CheckBox) getView().findViewById(R.id.cb_hide_password);
        chBox.setOnCheckedChangeListener(new PasswordsHideCheckedChangeListener(newPwd, oldPwd));
    }

    private void setChangeButton() {

        Button changePwdButton = (Button)getView().findViewById(R.id.btn_change_pwd);
        changePwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View view = getView();

                String old_pwd = ((EditText) view.findViewById(R.id.et_old_password)).getText().toString();
                String pwd     = ((EditText) view.findViewById(R.id.et_new_password)).getText().toString();


                if (old_pwd.isEmpty() || pwd.isEmpty()){

                    DialogUtils.showAlerDialogFragment(getFragmentManager(),
                                        getString(R.string.error),
                                        getString(R.string.password_is_empty));
                }
                else if (pwd.length() < 5){
                    DialogUtils.showAlerDialogFragment(  getFragmentManager()
                                        , getString(R.string.error)
                                        , getString(R.string.password_should_have_5_symbols));
                }
                else {
                    old_pwd = EncoderUtil.generateMD5(old_pwd);
                    new PasswordChangeTask(ChangePasswordFragment.this, getActivity(), old_pwd, pwd).execute();
                }
            }
        });
    }

    private void setTextViews() {
        ConfigHelper config = ConfigHelper.getConfig(getActivity());
        TextView tvLoggedInAs = (TextView)getView().findViewById(R.id.tv_logged_is_as);

        String requestedHtml = getString(R.string.logged_in_as, "<b>" + config.getWebLogin() + "</b>"); //Builds a string such as <b><selectedLogin></b>
        tvLoggedInAs.setText(Html.fromHtml(requestedHtml));
    }

    @Override
    public void onRequestFinished(Boolean success, String result, String className, Object optional_data) {

        /**
         * Some task are executed for so long that the user clicks close button and goes to the next screen
         * in this case getView() returns null and this case is handled (checked for null)
         */
        if (getView() == null) {
            return;
        }

        Context context = getView().getContext();

        if (success) {

            DialogUtils.showAlerDialogFragment(getFragmentManager(),
                    context.getString(R.string.success),
                    context.getString(R.string.password_successfully_changed));

            ((EditText) getView().findViewById(R.id.et_old_password)).setText("");
            ((EditText) getView().findViewById(R.id.et_new_password)).setText("");
        } else {

            DialogUtils.showAlerDialogFragment(getActivity().getSupportFragmentManager(),
                    getString(R.string.error),
                    result);
        }

    }
}
