package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog with a title (optional), a message and an OK button; {@link #setOnDismissListener} is
 * told when it goes away. With a click listener it also has a Cancel button, and both buttons are
 * reported to the listener.
 */
public class AlertDialogFragment extends BaseDialogFragment {
    public static final String TAG = "AlertDialogFragment";

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnClickListener onClickListener;

    public static AlertDialogFragment newInstance(String title, String message) {
        return withArguments(new AlertDialogFragment(), title, message);
    }

    static <T extends AlertDialogFragment> T withArguments(T fragment, String title, String message) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    public AlertDialogFragment setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    /** Adds a Cancel button; the listener gets the click of either button. */
    public AlertDialogFragment setOnClickListener(DialogInterface.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder createDialogBuilder(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AlertDialog.Builder builder = super.createDialogBuilder(savedInstanceState)
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, onClickListener);
        if (args.getString(ARG_TITLE) != null) {
            builder.setTitle(args.getString(ARG_TITLE));
        }
        if (onClickListener != null) {
            builder.setNegativeButton(android.R.string.cancel, onClickListener);
        }
        return builder;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
