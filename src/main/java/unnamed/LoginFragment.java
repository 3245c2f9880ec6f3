/*
 * Lifecycle callbacks set the screen up in order. onCreate hands the fragment to the app
 * component's eventBusInjector, onViewCreated binds and wires the two text fields and the forgot
 * password link, and onActivityCreated may open the forgot password dialog from a launch intent
 * flag. bindViews and attemptLogin share the two field references, so attemptLogin relies on the
 * view having been bound first. A successful login starts MainActivity and then finishes the host
 * activity.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calrator.androidclient.activities.MainActivity;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.view.TouchableEditText;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Login screen: checks both fields, shows a progress dialog, calls authService.login, then reacts
 * to LoginEvent or ErrorEvent from the event bus.
 */
public class LoginFragment extends BaseFragment implements View.OnTouchListener,
    TextView.OnEditorActionListener {

  private final Toaster toaster = new Toaster();

  /**
   * Neither field is assigned in this class. Both must be set before use, because bindViews reads
   * credentialStore and attemptLogin calls authService.
   */
  AuthService authService;
  AppSettings.LoginPrefs credentialStore;

  private TouchableEditText emailField;
  private TouchableEditText passwordField;

  /**
   * Opens the dialog only when the boolean extra is present and true; a missing extra defaults to
   * false.
   */
  private void checkForgotPasswordExtra(Intent intent) {
    if (intent.getBooleanExtra("com.calrator.EXTRA_SHOW_FORGOT_PASSWORD", false)) {
      showForgotPasswordDialog();
    }
  }

  /**
   * Reports ErrorEvent as a toast, while failures carried by LoginEvent are shown in an info
   * dialog.
   */
  private void showLoginError() {
    String error = getString(Strings.LOGIN_ERROR);
    toaster.show(getActivity(), error);
  }

  private void bindViews() {
    // Without a view there is nothing to bind and both field references stay unset, so
    // attemptLogin must not run before a view exists.
    if (getView() == null) return;
    TypedValue outVal = new TypedValue();
    getResources().getValue(Values.FIELD_ALPHA, outVal, true);

    emailField = (TouchableEditText) getView().findViewById(Ids.EMAIL_FIELD);
    passwordField = (TouchableEditText) getView().findViewById(Ids.PASSWORD_FIELD);
    // onTouch returns false, so touches still reach the fields' own handling.
    emailField.setOnTouchListener(this);
    passwordField.setOnTouchListener(this);
    // Only the password field listens for editor actions, so the keyboard's Done action triggers
    // login from there.
    passwordField.setOnEditorActionListener(this);

    // Only REGULAR users get the saved web login prefilled, and focus then moves straight to the
    // password field.
    if (credentialStore.getUserType() == UserType.REGULAR) {
      // Prefill the email address
      emailField.setText(credentialStore.getWebLogin());
      passwordField.requestFocus();
    }

    setupForgotPasswordLink(getView());
  }

  public static Fragment newInstance() {
    return new LoginFragment();
  }

  private void setupForgotPasswordLink(View root) {
    TypedValue outVal = new TypedValue();
    getResources().getValue(Values.LINK_ALPHA, outVal, true);
    LinearLayout forgotPasswordLink =
        (LinearLayout) root.findViewById(Ids.FORGOT_PASSWORD_LINK);
    forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        showForgotPasswordDialog();
      }
    });
  }

  private void showForgotPasswordDialog() {
    // Any dialog already under ForgotPasswordDialog.TAG is removed in the same transaction before
    // the new one is shown, so a second open replaces the earlier dialog instead of stacking a
    // duplicate. addToBackStack lets Back undo the transaction.
    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
    Fragment prev =
        getActivity().getSupportFragmentManager().findFragmentByTag(ForgotPasswordDialog.TAG);
    if (prev != null) {
      ft.remove(prev);
    }
    ft.addToBackStack(null);
    ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog();
    forgotPasswordDialog.show(ft, ForgotPasswordDialog.TAG);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Check intent parameters
    Intent intent = getActivity().getIntent();
    // A non-null bundle means the fragment is being recreated, so the flag is acted on only at
    // first creation and recreation does not reopen the dialog.
    if (savedInstanceState == null) {
      checkForgotPasswordExtra(intent);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs in onCreate, ahead of onViewCreated and bindViews.
    appComponent().eventBusInjector().inject(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager attaches the returned view itself.
    return inflater.inflate(Layouts.LOGIN_FRAGMENT, container, false);
  }

  @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    // Attempt login when the Done action is pressed in the password field
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      attemptLogin();
    }
    // Returning false leaves the action unconsumed, so default IME handling still runs after the
    // login attempt.
    return false;
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(ErrorEvent event) {
    showLoginError();
  }

  @Override public boolean onTouch(View view, MotionEvent motionEvent) {
    // Never consumes a touch.
    return false;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews();
  }

  public void attemptLogin() {
    // Hide keyboard
    hideKeyboard();

    // Store values at the time of the login attempt
    String email = emailField.getText().toString().trim();
    // The email is trimmed but the password is kept as typed. A field of only spaces therefore
    // counts as an empty email but not as an empty password.
    String password = passwordField.getText().toString();

    // An empty field stops here with an info dialog, before the progress dialog is shown or
    // authService is called.
    if (email.isEmpty() || password.isEmpty()) {
      DialogUtils.showInfoDialog(getFragmentManager(), getString(Strings.ERROR_TITLE),
          getString(Strings.FIELDS_REQUIRED));
      return;
    }

    DialogUtils.showTextDialog(getActivity(), getActivity().getSupportFragmentManager(),
        getActivity().getString(Strings.LOGGING_IN),
        getActivity().getString(Strings.PLEASE_WAIT));

    // The outcome comes back as a sticky LoginEvent, so it still reaches this fragment if it
    // registers after the result is posted.
    authService.login(email, password);

  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEventMainThread(LoginEvent loginResultEvent) {
    // The sticky event is removed first, so a later registration, for example after recreation,
    // does not handle the same result again.
    EventBus.getDefault().removeStickyEvent(loginResultEvent);
    // The progress dialog opened by attemptLogin is dismissed for both outcomes.
    DialogUtils.dismissProgress(getActivity().getSupportFragmentManager());

    if (loginResultEvent.isSuccess()) {
      hideKeyboard();
      goToMainActivity();
    } else {
      DialogUtils.showInfoDialog(getFragmentManager(), getString(Strings.ERROR_TITLE),
          loginResultEvent.getErrorMessage(getContext()));
    }
  }

  private void goToMainActivity() {
    MainActivity.startMainActivity(getActivity());
    // Finishing after the start removes the login activity, so Back from MainActivity does not
    // return here.
    getActivity().finish();
  }
}
