/*
 * Shows an e-mail field with a send button. A click checks the address, sends the recovery request
 * and routes either answer through onRequestFinished on the main thread, which shows a success or
 * error info dialog. On success this dialog closes; after a failure or a rejected address it stays
 * open, so the user can correct the entry and send again.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.calrator.androidclient.R;
import com.calrator.androidclient.net.models.BaseApiCallback;
import com.calrator.androidclient.net.models.BaseResponse;
import com.calrator.androidclient.net.models.forgot_password.PasswordForgotRequestData;
import com.calrator.androidclient.net.models.forgot_password.PasswordForgotResponse;
import com.core.androidclient.net.HttpRequestCallback;

import java.util.regex.Pattern;

/**
 * Asks for the account's e-mail address and has the server send the password recovery mail
 * (through the app's API client); the result is shown in an info dialog.
 */
public class ForgotPasswordDialog extends BaseDialogFragment implements View.OnClickListener, HttpRequestCallback {
    public static final String TAG = "ForgotPasswordDialog";

    private EditText emailInput;
    /** Retrofit answers on the main thread on Android; posting keeps the dialogs there anywhere. */
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    @Override
    public AlertDialog.Builder createDialogBuilder(Bundle savedInstanceState) {
        // The layout's btnYes is the only view given this fragment as click listener, so onClick
        // below runs only for that button.
        View view = View.inflate(requireContext(), R.layout.dialog_fogot_password, null);
        view.findViewById(R.id.btnYes).setOnClickListener(this);
        emailInput = (EditText) view.findViewById(R.id.et_email);
        return super.createDialogBuilder(savedInstanceState)
                .setTitle(R.string.password_recovery)
                .setView(view);
    }

    @Override
    public void onClick(View v) {
        // Surrounding spaces are dropped before both the check and the request, so " a@b " is sent
        // as "a@b".
        String address = emailInput.getText().toString().trim();
        // matches() needs the whole entry to fit: at least one character, an @, then at least one
        // character. "a@b" and "a@b@c" pass; "ab" and "@b" do not.
        if (Pattern.compile(".+@.+").matcher(address).matches()) {
            getApp().getAppComponent().apiProvider().getVpnApi()
                    .forgotPassword(PasswordForgotRequestData.createRequestData(requireContext(), address))
                    .enqueue(new BaseApiCallback<PasswordForgotResponse>(false) {
                        @Override
                        public void onSuccess(PasswordForgotResponse response) {
                            mainThread.post(() -> onRequestFinished(true, null, null, null));
                        }

                        @Override
                        public void onFailed(BaseResponse.Error error, Throwable throwable) {
                            // A missing error object or a missing description both fall back to
                            // the network-problem text below.
                            String description = error != null ? error.getDescription() : null;
                            mainThread.post(() -> {
                                // getString needs an attached fragment, so the message is built
                                // only while the dialog is still added; otherwise the answer is
                                // dropped.
                                if (isAdded()) {
                                    onRequestFinished(false, description != null ? description : getString(R.string.network_problem_please_check_your_internet_connection), null, null);
                                }
                            });
                        }
                    });
        } else {
            DialogUtils.showInfoDialog(getParentFragmentManager(), getString(R.string.error), getString(R.string.email_is_incorrect));
        }
    }

    @Override
    public void onRequestFinished(Boolean success, String result, String className, Object optionalData) {
        // getParentFragmentManager and getString throw once the fragment is detached, so an answer
        // that arrives after the dialog closed is ignored.
        if (!isAdded()) {
            return;
        }
        if (success) {
            // The info dialog goes on the parent's manager, so it stays up after this dialog is
            // dismissed on the next line.
            DialogUtils.showInfoDialog(getParentFragmentManager(), getString(R.string.success), getString(R.string.account_information_sent));
            dismissAllowingStateLoss();
        } else {
            DialogUtils.showInfoDialog(getParentFragmentManager(), getString(R.string.error), result);
        }
    }
}
