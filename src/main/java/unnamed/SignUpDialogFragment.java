/*
 * Collects an email and password, validates them, and passes valid input to the injected
 * presenter, then waits for a LoginEvent from the event bus. The positive button and editor
 * actions share one validation path, and each failed check shows an error dialog. When the event
 * reports success, the form is cleared and dismissed.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calrator.androidclient.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;

public class SignUpDialogFragment extends BaseDialogFragment implements View.OnClickListener, TextView.OnEditorActionListener
{
	public static final String TAG = "mg";
	private EditText emailInput;
	private EditText passwordInput;
	protected SignUpPresenter presenter;

	private void attemptSubmit()
	{
		String email = this.emailInput.getText().toString();
		String password = this.passwordInput.getText().toString();
		// The pattern needs one or more characters on each side of an @ and must match the whole
		// input: "a@b" passes, while "@b" and "a@" fail.
		Matcher matcher = Pattern.compile(".+@.+").matcher(email);
		// Empty input is checked first so it gets its own message rather than the invalid-format
		// one.
		if (TextUtils.isEmpty(email)) {
			DialogUtils.showInfoDialog(getFragmentManager(), getString(R.string.error), getString(R.string.email_empty));
		} else if (!matcher.matches()) {
			DialogUtils.showInfoDialog(getFragmentManager(), getString(R.string.error), getString(R.string.email_invalid));
		} else if (password.length() < 5) {
			DialogUtils.showInfoDialog(getFragmentManager(), getString(R.string.error), getString(R.string.password_too_short));
		} else {
			// This progress dialog stays open until onEventMainThread dismisses it.
			DialogUtils.showTextDialog(getActivity(), getActivity().getSupportFragmentManager(), getActivity().getString(R.string.progress_title), getActivity().getString(R.string.progress_message));
			KeyboardUtils.hideKeyboard(getActivity(), this.passwordInput);
			this.presenter.signUp(email, password);
		}
	}

	@Override
	public void onClick(View view) {
		attemptSubmit();
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// Injection sets presenter here, before onCreateDialog wires any input to attemptSubmit.
		getApplicationComponent().fragmentComponent().inject(this);
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		View view = View.inflate(getActivity(), R.layout.sign_up_dialog, null);
		this.passwordInput = (EditText)view.findViewById(R.id.password);
		this.emailInput = (EditText)view.findViewById(R.id.email);
		this.emailInput.setOnEditorActionListener(this);
		this.passwordInput.setOnEditorActionListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.account_sign_up);
		builder.setView(view);
		builder.setPositiveButton(getString(R.string.account_sign_up), null);
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int which)
			{
				SignUpDialogFragment.this.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		// show must come first: the buttons are created with the dialog, so getButton would return
		// null before it.
		dialog.show();
		// The positive button validates first instead of closing the dialog.
		dialog.getButton(-1).setOnClickListener(this);
		return dialog;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		if (actionId == 6) {
			attemptSubmit();
		}
		// Returning false leaves the editor's own handling of the action in place.
		return false;
	}

	@Subscribe(threadMode=ThreadMode.MAIN, sticky=true)
	public void onEventMainThread(LoginEvent event)
	{
		// The sticky event is removed first so it isn't handed to this subscriber again when it
		// re-registers.
		EventBus2.getDefault().removeStickyEvent(event);
		DialogUtils.dismissProgress(getActivity().getSupportFragmentManager());
		if (event.isSuccess())
		{
			DialogUtils.showInfoDialog(getFragmentManager(), getString(R.string.signedUp), getString(R.string.signupSuccess));
			if (getView() != null)
			{
				((EditText)getView().findViewById(R.id.email)).setText("");
				((EditText)getView().findViewById(R.id.password)).setText("");
			}
			getDialog().dismiss();
			return;
		}
		// On failure the form stays open so the user can correct it and resubmit.
		DialogUtils.showInfoDialog(getFragmentManager(), getString(R.string.error), event.getErrorMessage(getActivity()));
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus2.getDefault().register(this);
	}

	@Override
	public void onStop(){

		EventBus2.getDefault().unregister(this);
		super.onStop();
	}

	static SignUpDialogFragment newInstance()
	{
		return new SignUpDialogFragment();
	}
}
