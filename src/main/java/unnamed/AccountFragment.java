package unnamed;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrator.androidclient.R;
import com.calrator.androidclient.activities.AccountActivity;
import com.calrator.androidclient.util.AppSettings;

import org.greenrobot.eventbus.ThreadMode;

import java.text.DateFormat;
import java.util.Date;

/**
 * Account screen (AccountActivity): who is signed in and until when the subscription runs. An
 * anonymous user can create an account (SignUpDialogFragment); a registered one can change the
 * password (ChangePasswordFragment) or sign out.
 * onResume refreshes it, also when AccountActivity's back stack changes.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {
    AccountPresenter presenter;
    AppSettings.AccountPrefs accountPrefs;
    AppSettings.LoginPrefs loginPrefs;
    StartupController navigator;

    private TextView emailView;
    private TextView validUntilView;
    private Button signUpButton;
    private Button signOutButton;
    private Button changePasswordButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailView = (TextView) view.findViewById(R.id.account_email);
        validUntilView = (TextView) view.findViewById(R.id.account_valid_until);
        signUpButton = (Button) view.findViewById(R.id.account_sign_up_button);
        signOutButton = (Button) view.findViewById(R.id.account_sign_out_button);
        signUpButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
        changePasswordButton = (Button) view.findViewById(R.id.account_change_password_button);
        changePasswordButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Shows the stored account: login, subscription end, and the action that fits the user. */
    private void refresh() {
        if (getView() == null) {
            return;
        }
        boolean registered = loginPrefs.getUserType() == UserType.REGULAR;
        String login = loginPrefs.getWebLogin();
        if (registered && !TextUtils.isEmpty(login)) {
            emailView.setText(Html.fromHtml(getString(R.string.logged_in_as, "<b>" + TextUtils.htmlEncode(login) + "</b>")));
            emailView.setVisibility(View.VISIBLE);
        } else {
            emailView.setVisibility(View.GONE);
        }
        long validTo = VpnPrefs.getSubscriptionValidTo(requireContext());
        if (validTo > System.currentTimeMillis()) {
            validUntilView.setText(getString(R.string.subscription_valid_until,
                    DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(validTo))));
        } else {
            validUntilView.setText(R.string.you_have_no_valid_subscription);
        }
        signUpButton.setVisibility(registered ? View.GONE : View.VISIBLE);
        signOutButton.setVisibility(registered ? View.VISIBLE : View.GONE);
        changePasswordButton.setVisibility(registered ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.account_sign_up_button) {
            SignUpDialogFragment.newInstance().show(getParentFragmentManager(), SignUpDialogFragment.TAG);
        } else if (view.getId() == R.id.account_change_password_button) {
            ((AccountActivity) requireActivity()).showChangePassword();
        } else if (view.getId() == R.id.account_sign_out_button) {
            // The application clears the session and opens the welcome screen on the LogoutEvent.
            if (presenter.logout()) {
                DialogUtils.showTextDialog(getActivity(), getParentFragmentManager(),
                        getString(R.string.sign_out_label), getString(R.string.please_wait));
            }
        }
    }

    /** A finished sign-up (from the dialog) turns this into a registered account. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        refresh();
    }

    /** Only a failed sign-out stays on this screen; its progress dialog is closed here. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        if (!event.isSuccess()) {
            DialogUtils.dismissProgress(getParentFragmentManager());
            DialogUtils.showInfoDialog(getParentFragmentManager(), getString(Strings.error_title),
                    event.getErrorMessage(requireContext()));
        }
    }
}
