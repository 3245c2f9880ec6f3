/*
 * Collects a support ticket's topic, question and reply address, checks them in submit() and sends
 * them through SupportPresenter behind a progress dialog. The outcome comes back as a
 * SupportTicketEvent on the main thread. A success clears the question and the topic. A failure
 * falls back to an e-mail carrying the ticket when MailTicketWrapper can send one, and otherwise
 * shows the error. The pending field carries the ticket from submit() to that event handler.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calrator.androidclient.R;

import org.greenrobot.eventbus.ThreadMode;

import java.util.regex.Pattern;

/**
 * Support-ticket form: topic, question and reply address. submit() (FeedbackActivity's send button)
 * checks the form and sends it through the presenter behind a progress dialog; a sent ticket clears
 * the question. When the ticket can't be sent and support by e-mail is possible, the ticket goes
 * as an e-mail with the log attached instead.
 */
public class SupportFragment extends BaseFragment {
    private static final Pattern EMAIL = Pattern.compile(".+@.+");

    SupportPresenter presenter;
    MailTicketWrapper supportManager;

    private RadioGroup topicGroup;
    private EditText questionField;
    private EditText emailField;
    /** The ticket being sent: question, topic, reply address. */
    private String[] pending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.support_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topicGroup = (RadioGroup) view.findViewById(R.id.support_topic);
        questionField = (EditText) view.findViewById(R.id.support_question);
        emailField = (EditText) view.findViewById(R.id.support_email);
        // Prefills the reply address only on first creation, so a restored fragment keeps what the
        // user typed; a null or empty stored address leaves the field untouched.
        if (savedInstanceState == null && !TextUtils.isEmpty(presenter.getUserEmail())) {
            emailField.setText(presenter.getUserEmail());
        }
    }

    /** Checks the form; the first failed check is shown and nothing is sent. */
    public void submit() {
        int topicId = topicGroup.getCheckedRadioButtonId();
        String question = questionField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        // The checks run in this order and stop at the first failure; with no topic chosen and an
        // empty question, only the topic error is shown.
        if (topicId == View.NO_ID) {
            showError(getString(R.string.please_select_category_of_request));
        } else if (question.isEmpty()) {
            showError(getString(R.string.error_empty_question));
        } else if (email.isEmpty()) {
            showError(getString(R.string.error_empty_email));
        } else if (!EMAIL.matcher(email).matches()) {
            showError(getString(R.string.email_is_incorrect));
        } else {
            hideKeyboard();
            // The topic sent is the chosen radio button's label, not its id.
            String topic = ((RadioButton) topicGroup.findViewById(topicId)).getText().toString();
            // sendTicket returns false while an earlier ticket is still being sent; then neither
            // pending nor the progress dialog is replaced.
            if (presenter.sendTicket(question, email, topic)) {
                pending = new String[]{question, topic, email};
                DialogUtils.showTextDialog(getActivity(), getParentFragmentManager(),
                        getString(R.string.progress_message), getString(R.string.please_wait));
            }
        }
    }

    private void showError(String message) {
        DialogUtils.showInfoDialog(getParentFragmentManager(), getString(Strings.error_title), message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SupportTicketEvent event) {
        DialogUtils.dismissProgress(getParentFragmentManager());
        if (event.isSuccess()) {
            questionField.setText("");
            topicGroup.clearCheck();
            DialogUtils.showInfoDialog(getParentFragmentManager(), getString(R.string.success),
                    getString(R.string.your_question_was_successfully_submitted));
        } else if (pending != null && supportManager.canSendEmail()) {
            startActivity(supportManager.createTicketIntentWithAttachment(pending[0], pending[1], pending[2], null));
        } else {
            showError(event.getErrorMessage(requireContext()));
        }
        // Cleared after every outcome, so a later failure event cannot reuse this ticket.
        pending = null;
    }
}
