/*
 * Shows the dialog telling the user there is no valid subscription, at most once per fragment
 * manager, because show() looks for an existing dialog by its tag before adding a new one. The
 * nested dialog fragment builds an alert whose OK button starts SubscriptionActivity and whose
 * Cancel button only closes it.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calrator.androidclient.R;
import com.calrator.androidclient.activities.SubscriptionActivity;

/**
 * The dialog telling the user there is no valid subscription; its OK button opens the
 * subscription screen.
 */
public class SubscriptionDialogs {
    /**
     * The fragment tag that show() searches for; a fragment already under this tag means the
     * dialog is up.
     */
    static final String TAG = "DIALOG_NO_SUBSCRIPTION";

    /** Shows the dialog unless it is already showing. */
    public void show(FragmentManager fragmentManager) {
        // Runs queued fragment transactions first, so a dialog added by an earlier show() that is
        // still pending is found by the tag check and not added a second time.
        fragmentManager.executePendingTransactions();
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            new NoSubscriptionDialog().show(fragmentManager, TAG);
        }
    }

    /** The dialog itself. */
    public static class NoSubscriptionDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.you_have_no_valid_subscription)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(requireContext(), SubscriptionActivity.class));
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }
    }
}
