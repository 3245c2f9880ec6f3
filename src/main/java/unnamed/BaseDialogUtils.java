package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The app's dialog helpers on androidx fragments: info and choice dialogs (one at a time, under
 * {@link AlertDialogFragment#TAG}) and the progress dialog (under {@link TextDialogFragment#TAG}).
 * Dialogs are added and removed allowing state loss, so a result that arrives while the screen is
 * stopped does not crash it.
 */
public abstract class BaseDialogUtils {

    /** An alert builder from string resources: title, message, OK and cancel buttons. */
    public static AlertDialog.Builder createAlertBuilder(Context context, int title, int message, int okTitle,
                                                         DialogInterface.OnClickListener okListener, int cancelTitle,
                                                         DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okTitle, okListener)
                .setNegativeButton(cancelTitle, cancelListener);
    }

    /** Closes every dialog the manager shows. */
    public static void dismissDialogs(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /** Closes the progress dialog, if one is shown. */
    public static void dismissProgress(FragmentManager fm) {
        dismiss(fm, TextDialogFragment.TAG);
    }

    public static AlertDialogFragment showInfoDialog(FragmentManager fragmentManager, String title, String message) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, message);
        showDialog(fragmentManager, dialog);
        return dialog;
    }

    public static AlertDialogFragment showDismissableDialog(FragmentManager fragmentManager, String title, String message,
                                                            DialogInterface.OnDismissListener onDismissListener) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, message);
        dialog.setOnDismissListener(onDismissListener);
        showDialog(fragmentManager, dialog);
        return dialog;
    }

    /** Shows the dialog in place of the one shown before. */
    public static void showDialog(FragmentManager fragmentManager, AlertDialogFragment dialog) {
        hideDialog(fragmentManager);
        fragmentManager.beginTransaction().add(dialog, AlertDialogFragment.TAG).commitAllowingStateLoss();
    }

    /** The progress dialog with the "please wait" text. */
    public static void showProgressDialog(Context context, FragmentManager manager) {
        showTextDialog(context, manager, null, context.getString(Strings.PLEASE_WAIT));
    }

    /** Shows the progress dialog (in place of one shown before) with a title (may be null) and text. */
    public static TextDialogFragment showTextDialog(Context context, FragmentManager manager, String title, String text) {
        dismissProgress(manager);
        TextDialogFragment dialog = TextDialogFragment.newInstance(title, text);
        manager.beginTransaction().add(dialog, TextDialogFragment.TAG).commitAllowingStateLoss();
        return dialog;
    }

    /** An OK / Cancel question; the listener gets the button clicked. */
    public static void showChoiceDialog(FragmentManager manager, String title, DialogInterface.OnClickListener listener) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, null);
        dialog.setOnClickListener(listener);
        showDialog(manager, dialog);
    }

    /** An OK dialog with a title (may be null) and a message. */
    public static AlertDialogFragment showMessageDialog(Context context, FragmentManager fragmentManager, String title, String message) {
        AlertDialogFragment dialog = MessageDialogFragment.createWithTitle(title, message);
        showDialog(fragmentManager, dialog);
        return dialog;
    }

    /** Asks for the server country, unless that dialog is shown already. */
    public static void showDefaultCountryDialog(Context context, FragmentManager fragmentManager) {
        if (fragmentManager.findFragmentByTag(DefaultCountryDialogFragment.TAG) == null) {
            fragmentManager.beginTransaction().add(new DefaultCountryDialogFragment(), DefaultCountryDialogFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    /** Closes the info or choice dialog, if one is shown. */
    public static void hideDialog(FragmentManager fragmentManager) {
        dismiss(fragmentManager, AlertDialogFragment.TAG);
    }

    private static void dismiss(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
