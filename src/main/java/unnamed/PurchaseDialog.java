package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Message dialog about a purchase, with an OK button. Title and message are kept in the
 * arguments, so they survive recreation.
 */
public class PurchaseDialog extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_ORDER_ID = "order_id";

    /** A dialog about the purchase with this order id (may be null). */
    public static PurchaseDialog newInstance(String orderId) {
        PurchaseDialog dialog = new PurchaseDialog();
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_ID, orderId);
        dialog.setArguments(args);
        return dialog;
    }

    public PurchaseDialog setTitle(String title) {
        requireArguments().putString(ARG_TITLE, title);
        return this;
    }

    public PurchaseDialog setMessage(String message) {
        requireArguments().putString(ARG_MESSAGE, message);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String message = args.getString(ARG_MESSAGE);
        String orderId = args.getString(ARG_ORDER_ID);
        if (!TextUtils.isEmpty(orderId)) {
            message = message == null ? orderId : message + "\n" + orderId;
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
