package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.calrator.androidclient.R;
import com.calrator.androidclient.net.FogotPasswordTask;
import com.core.androidclient.net.HttpRequestCallback;

import java.util.regex.Pattern;

/**
 * Asks for the account's e-mail address and has the server send the password recovery mail
 * (FogotPasswordTask, the older request stack); the result is shown in an info dialog.
 */
public class ForgotPasswordDialog extends BaseDialogFragment implements View.OnClickListener, HttpRequestCallback {
    public static final String TAG = "ForgotPasswordDialog";

    private EditText emailInput;

    @Override
    public AlertDialog.Builder createDialogBuilder(Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.dialog_fogot_password, null);
        view.findViewById(R.id.btnYes).setOnClickListener(this);
        emailInput = (EditText) view.findViewById(R.id.et_email);
        return super.createDialogBuilder(savedInstanceState)
                .setTitle(R.string.password_recovery)
                .setView(view);
    }

    @Override
    public void onClick(View v) {
        String address = emailInput.getText().toString().trim();
        if (Pattern.compile(".+@.+").matcher(address).matches()) {
            new FogotPasswordTask(this, requireActivity(), address).execute();
        } else {
            DialogUtils.showInfoDialog(getParentFragmentManager(), getString(R.string.error), getString(R.string.email_is_incorrect));
        }
    }

    @Override
    public void onRequestFinished(Boolean success, String result, String className, Object optionalData) {
        if (!isAdded()) {
            return;
        }
        if (success) {
            DialogUtils.showInfoDialog(getParentFragmentManager(), getString(R.string.success), getString(R.string.account_information_sent));
            dismissAllowingStateLoss();
        } else {
            DialogUtils.showInfoDialog(getParentFragmentManager(), getString(R.string.error), result);
        }
    }
}
