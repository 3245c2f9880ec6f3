/*
 * Checks an e-mail and password on the form, then hands them to RegistrationPresenter, which
 * appComponent().inject sets in onCreate. A progress dialog opens only when the presenter accepts
 * the request. The outcome comes back as a sticky RegistrationEvent on the main thread, which
 * dismisses the progress dialog and then either starts MainActivity and finishes this activity or
 * shows an error dialog. The presenter must be injected before submit can run.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calrator.androidclient.R;
import com.calrator.androidclient.activities.MainActivity;

import org.greenrobot.eventbus.ThreadMode;

import java.util.regex.Pattern;

/**
 * Registration screen (WelcomeActivity's second tab): checks e-mail and password, registers through
 * the presenter behind a progress dialog, and opens the main screen once the account exists.
 */
public class RegistrationFragment extends BaseFragment implements TextView.OnEditorActionListener {
    private static final Pattern EMAIL = Pattern.compile(".+@.+");
    /**
     * The password is not trimmed, so spaces count: four characters are rejected and five are
     * accepted.
     */
    private static final int MIN_PASSWORD_LENGTH = 5;

    /**
     * Package-private so RegistrationFragmentInjector can set it; it stays null until onCreate has
     * injected.
     */
    RegistrationPresenter presenter;

    private EditText emailField;
    private EditText passwordField;

    public static RegistrationFragment newInstance() {
        return new RegistrationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before any view exists, so no submit can reach a null presenter.
        appComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.registration_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailField = (EditText) view.findViewById(R.id.registration_email);
        passwordField = (EditText) view.findViewById(R.id.registration_password);
        // Only the password field listens, so the keyboard's Done action on it submits the form.
        passwordField.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submit();
        }
        // Returning false lets the keyboard carry out its own default handling of the action as
        // well.
        return false;
    }

    /**
     * Checks the form and sends the registration. Only the first failed check is shown, and then
     * nothing is sent.
     */
    public void submit() {
        // The e-mail is trimmed first, so a field of only spaces counts as empty.
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString();
        if (TextUtils.isEmpty(email)) {
            showError(getString(R.string.email_empty));
        } else if (!EMAIL.matcher(email).matches()) {
            showError(getString(R.string.email_invalid));
        } else if (password.length() < MIN_PASSWORD_LENGTH) {
            showError(getString(R.string.password_too_short));
        } else {
            hideKeyboard();
            // register returns false while an earlier request is still pending, and then no second
            // progress dialog opens.
            if (presenter.register(email, password)) {
                DialogUtils.showTextDialog(getActivity(), getParentFragmentManager(),
                        getString(R.string.progress_title), getString(R.string.progress_message));
            }
        }
    }

    private void showError(String message) {
        DialogUtils.showInfoDialog(getParentFragmentManager(), getString(Strings.error_title), message);
    }

    /** The outcome of register; sticky, so it also arrives if posted while this was stopped. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RegistrationEvent event) {
        // Removing the sticky event stops it being delivered again when the fragment next
        // registers, for example after a rotation.
        EventBus2.getDefault().removeStickyEvent(event);
        DialogUtils.dismissProgress(getParentFragmentManager());
        if (event.isSuccess()) {
            MainActivity.startMainActivity(requireActivity());
            // Finishing this activity keeps Back from returning to the registration screen after
            // the account exists.
            requireActivity().finish();
        } else {
            showError(event.getErrorMessage(requireContext()));
        }
    }
}
