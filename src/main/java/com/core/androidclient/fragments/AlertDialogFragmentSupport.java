/*
 * Presents a message alert with an OK button and an optional title, using the support-library
 * DialogFragment for hosts that use the support FragmentManager. Texts are given through chained
 * setters before the fragment is shown. Because the instance is retained, the texts and the
 * dismiss listener outlive activity recreation, and each dismissal is forwarded to that listener
 * when one is set.
 */
package com.core.androidclient.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

public class AlertDialogFragmentSupport extends DialogFragment {

    public static final String FRAGMENT_TAG = AlertDialogFragmentSupport.class.getSimpleName();
    private String mMessage;
    private String mTitle;

    private DialogInterface.OnDismissListener mOnDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title, message and listener live only in fields, so retaining the instance is what keeps
        // them across configuration changes.
        setRetainInstance(true);
    }

    /**
     * Sets the title, whatever the parameter name says, and returns this for chaining.
     */
    public AlertDialogFragmentSupport setTitle(String message) {
        mTitle = message;
        return this;
    }

    public AlertDialogFragmentSupport setMessage(String message) {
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
        final AlertDialog.Builder alertDialog = getDialogBuilder();
        return alertDialog.create();
    }

    /**
     * Useful method for subclasses to override.
     *
     * @return dialog builder to use in show dialog creation stage.
     */
    protected AlertDialog.Builder getDialogBuilder() {
        // The OK button gets a null click listener and relies on AlertDialog's default of closing
        // the dialog when a button is tapped.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(mMessage)
                .setPositiveButton(android.R.string.ok, null);
        if (!TextUtils.isEmpty(mTitle))
            alertDialog.setTitle(mTitle);
        return alertDialog;
    }

}
