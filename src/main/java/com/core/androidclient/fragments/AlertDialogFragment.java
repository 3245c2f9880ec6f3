/*
 * Shows a simple alert with a message, an optional title and a single OK button, hosted by a
 * platform DialogFragment. Callers set the texts through the chained setters before showing it.
 * The instance is retained across activity recreation so those fields survive, and each dismissal
 * is passed on to an optional listener.
 */
package com.core.androidclient.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

public class AlertDialogFragment extends DialogFragment {

    public static final String FRAGMENT_TAG = AlertDialogFragment.class.getSimpleName();
    private String mMessage;
    private String mTitle;

    private DialogInterface.OnDismissListener mOnDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mTitle, mMessage and the listener, which are held only in
        // fields and not in fragment arguments.
        setRetainInstance(true);
    }

    /**
     * Stores the title despite the parameter name, and returns this so calls can be chained.
     */
    public AlertDialogFragment setTitle(String message) {
        mTitle = message;
        return this;
    }

    public AlertDialogFragment setMessage(String message) {
        mMessage = message;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // keeps a retained dialog from being dismissed when its view is destroyed
        if (dialog != null && getRetainInstance())
            dialog.setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Subclasses change the dialog by overriding getDialogBuilder rather than this method.
        final AlertDialog.Builder alertDialog = getDialogBuilder();
        return alertDialog.create();
    }

    /**
     * Useful method for subclasses to override.
     *
     * @return dialog builder to use in show dialog creation stage.
     */
    protected AlertDialog.Builder getDialogBuilder() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(mMessage)
                .setPositiveButton(android.R.string.ok, null);
        // A null or empty title is skipped, so no title is set on the dialog.
        if (!TextUtils.isEmpty(mTitle))
            alertDialog.setTitle(mTitle);
        return alertDialog;
    }

}
