/*
 * Lets a logged-in user change their password: it shows who is logged in, reads the old and new
 * passwords from two fields, checks them locally and passes valid pairs to the injected presenter.
 * The answer comes back as a PasswordChangeEvent on the event bus. The fragment receives it only
 * between onStart and onStop and routes it into onRequestFinished, the same HttpRequestCallback
 * path that shows a success or error dialog.
 */
package com.calrator.androidclient.fragments;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.core.androidclient.net.HttpRequestCallback;
import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.R;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.util.PasswordsHideCheckedChangeListener;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ChangePasswordPresenter;
import unnamed.DialogUtils;
import unnamed.EventBus2;
import unnamed.PasswordChangeEvent;
import unnamed.Subscribe;

/*
* All of the initializing and interface objects searching is done
in  onActivityCreated() method.
*/

public class ChangePasswordFragment extends Fragment implements HttpRequestCallback {

    /** Set by the activity component (ChangePasswordFragmentInjector). */
    public ChangePasswordPresenter presenter;
    /**
     * Injected together with presenter in onCreate and read by setTextViews for the login name
     * shown in the header.
     */
    public AppSettings.LoginPrefs loginPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs once per retained instance. presenter and loginPrefs are therefore set
        // before onActivityCreated reads them, and they survive activity re-creation along with
        // the fragment.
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

        // initViews runs before super here and only needs getView(), which already holds the view
        // from onCreateView. Because the instance is retained, this runs again for every
        // re-created view, so listeners are bound to the new widgets.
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
        // The listener receives both password fields, so one check box toggles hiding for both.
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


                // Checks run in order: first either field empty, then a new password under five
                // characters. For example, a new password of "abcd" (length 4) is rejected and
                // "abcde" is accepted. The old password has no length check.
                if (old_pwd.isEmpty() || pwd.isEmpty()){

                    DialogUtils.showInfoDialog(getFragmentManager(),
                                        getString(R.string.error),
                                        getString(R.string.password_is_empty));
                }
                else if (pwd.length() < 5){
                    DialogUtils.showInfoDialog(  getFragmentManager()
                                        , getString(R.string.error)
                                        , getString(R.string.password_should_have_5_symbols));
                }
                else {
                    // The presenter sends the old password's MD5 and stores the new session.
                    presenter.changePassword(old_pwd, pwd);
                }
            }
        });
    }

    private void setTextViews() {
        TextView tvLoggedInAs = (TextView)getView().findViewById(R.id.tv_logged_is_as);

        // The login is wrapped in bold tags before it is formatted into the string resource, and
        // Html.fromHtml turns those tags into bold styling.
        String requestedHtml = getString(R.string.logged_in_as, "<b>" + loginPrefs.getWebLogin() + "</b>"); //Builds a string such as <b><selectedLogin></b>
        tvLoggedInAs.setText(Html.fromHtml(requestedHtml));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to the started state, so events posted while the fragment is
        // stopped do not reach it; onStop unregisters to balance each register.
        EventBus2.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus2.getDefault().unregister(this);
        super.onStop();
    }

    /** The presenter's answer, shown as the older task's was. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PasswordChangeEvent event) {
        // A null error is replaced by the network-problem text, so the failure dialog always has a
        // message; className and optional_data are not used on this path.
        onRequestFinished(event.isSuccess(), event.getError() != null ? event.getError() : getString(R.string.network_problem_please_check_your_internet_connection), null, null);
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

        // On success both fields are cleared after the dialog is shown. On failure, result is used
        // unchanged as the dialog message, shown through the activity's support fragment manager.
        if (success) {

            DialogUtils.showInfoDialog(getFragmentManager(),
                    context.getString(R.string.success),
                    context.getString(R.string.password_successfully_changed));

            ((EditText) getView().findViewById(R.id.et_old_password)).setText("");
            ((EditText) getView().findViewById(R.id.et_new_password)).setText("");
        } else {

            DialogUtils.showInfoDialog(getActivity().getSupportFragmentManager(),
                    getString(R.string.error),
                    result);
        }

    }
}
