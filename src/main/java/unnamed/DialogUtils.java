/*
 * Static helpers that show the app's dialogs through a FragmentManager. The first group hands its
 * arguments straight to BaseDialogUtils. The rest build a MessageDialogFragment,
 * AlertDialogFragment or LanguageDialogFragment from string resources or caller text and show it
 * under a fixed tag. Each of these checks its tag first so the same dialog is not stacked twice.
 * All of them except the language dialog first flush pending fragment transactions, so a dialog
 * that was only just queued is also found.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.calrator.androidclient.util.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class DialogUtils extends BaseDialogUtils {

    /**
     * Every method from here through hideDialog passes its arguments unchanged to the
     * BaseDialogUtils method of the same name and returns whatever that method returns.
     */
    public static AlertDialog.Builder createAlertBuilder(Context context, int title, int message, int okTitle, DialogInterface.OnClickListener okListener, int cancelTitle, DialogInterface.OnClickListener cancelListener) {
        return BaseDialogUtils.createAlertBuilder(context, title, message, okTitle, okListener, cancelTitle, cancelListener);
    }

    public static void dismissDialogs(FragmentManager fragmentManager) {
        BaseDialogUtils.dismissDialogs(fragmentManager);
    }

    public static void dismissProgress(FragmentManager fm) {
        BaseDialogUtils.dismissProgress(fm);
    }

    public static AlertDialogFragment showInfoDialog(FragmentManager supportFragmentManager, String string, String str2) {
        return BaseDialogUtils.showInfoDialog(supportFragmentManager, string, str2);
    }

    public static AlertDialogFragment showDismissableDialog(FragmentManager supportFragmentManager, String string, String str2, DialogInterface.OnDismissListener onDismissListener) {
        return BaseDialogUtils.showDismissableDialog(supportFragmentManager, string, str2, onDismissListener);
    }

    public static void showDialog(FragmentManager supportFragmentManager, AlertDialogFragment alertDialogFragment) {
        BaseDialogUtils.showDialog(supportFragmentManager, alertDialogFragment);
    }

    public static void showProgressDialog(Context context, FragmentManager manager) {
        BaseDialogUtils.showProgressDialog(context, manager);
    }

    public static TextDialogFragment showTextDialog(Context context, FragmentManager manager, String email, String link) {
        return BaseDialogUtils.showTextDialog(context, manager, email, link);
    }

    public static void showChoiceDialog(FragmentManager manager, String title, DialogInterface.OnClickListener listener) {
        BaseDialogUtils.showChoiceDialog(manager, title, listener);
    }

    public static void hideDialog(FragmentManager fragmentManager) {
        BaseDialogUtils.hideDialog(fragmentManager);
    }

    public static void showBlackberryErrorDialog(Context context, FragmentManager fragmentManager) {
        // show() only queues a fragment transaction, so without this flush a dialog requested a
        // moment earlier would not yet be findable by tag, and two quick calls would both pass the
        // null check and show two dialogs.
        fragmentManager.executePendingTransactions();
        // The same tag is used for the lookup and for show(), which is what makes the duplicate
        // check work; changing one without the other breaks it.
        if (fragmentManager.findFragmentByTag("DIALOG_BLACKBERRY_ERROR") == null) {
            String message = context.getString(Strings.blackberry_error_message);
            MessageDialogFragment newInstance = MessageDialogFragment.create(message);
            newInstance.show(fragmentManager, "DIALOG_BLACKBERRY_ERROR");
        }
    }

    public static void showAlreadySubscribedDialog(FragmentManager fragmentManager, String title, String message) {
        fragmentManager.executePendingTransactions();
        if (fragmentManager.findFragmentByTag("FRAGMENT_TAG_USER_HAS_ALREADY_SUBSCRIPTION") == null) {
            // Unlike the other message dialogs, the title and message here come from the caller
            // rather than from string resources.
            MessageDialogFragment newInstance = MessageDialogFragment.createWithTitle(title, message);
            newInstance.show(fragmentManager, "FRAGMENT_TAG_USER_HAS_ALREADY_SUBSCRIPTION");
        }
    }

    public static void showLanguageDialog(Context context, FragmentManager manager, AppSettings appSettings) {
        if (manager.findFragmentByTag(LanguageDialogFragment.TAG) == null) {
            ArrayList itemsList = new ArrayList<>();
            String[] languageCodes = context.getResources().getStringArray(ArrayResources.languages);
            for (String str : languageCodes) {
                // Every language code from the array becomes one Item, always with 0 as its second
                // value.
                itemsList.add(new LanguageDialogFragment.Item(str, 0));
            }
            String currentLanguage = appSettings.getLanguage();
            // The selected row is the position of the saved language in the resource array. For
            // example, with codes en, de, fr and a saved setting of de, current is 1. A setting
            // that is not in the array gives -1.
            int current = Arrays.asList(languageCodes).indexOf(currentLanguage);
            LanguageDialogFragment newInstance = LanguageDialogFragment.newInstance(context.getString(Strings.language_dialog_title), itemsList, current);
            newInstance.show(manager, LanguageDialogFragment.TAG);
        }
    }

    public static void showVpnSetupErrorDialog(Context context, FragmentManager fragmentManager) {
        fragmentManager.executePendingTransactions();
        if (fragmentManager.findFragmentByTag("DIALOG_VPN_SETUP_ERROR") == null) {
            String string = context.getString(Strings.vpn_setup_error_message);
            MessageDialogFragment newInstance = MessageDialogFragment.create(string);
            newInstance.show(fragmentManager, "DIALOG_VPN_SETUP_ERROR");
        }
    }

    public static void showNoNetworkDialog(Context context, FragmentManager fragmentManager) {
        fragmentManager.executePendingTransactions();
        if (fragmentManager.findFragmentByTag("DIALOG_NO_NETWORK") == null) {
            // The message is read from the application's own R string rather than from Strings,
            // but it follows the same flush-and-tag pattern.
            String message = context.getString(com.calrator.androidclient.R.string.network_problem_please_check_your_internet_connection);
            MessageDialogFragment.create(message).show(fragmentManager, "DIALOG_NO_NETWORK");
        }
    }

    /**
     * An error dialog with OK and Cancel; only OK is passed on to the listener.
     */
    public static void showErrorDialog(FragmentManager fragmentManager, String message, final DialogInterface.OnClickListener okListener) {
        fragmentManager.executePendingTransactions();
        if (fragmentManager.findFragmentByTag("DIALOG_ERROR") == null) {
            // The dialog has no title (null), and its click listener is replaced by a wrapper
            // around okListener.
            AlertDialogFragment.newInstance(null, message).setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // okListener must not be null, or pressing OK throws a NullPointerException;
                    // other buttons just close the dialog without a callback.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        okListener.onClick(dialog, which);
                    }
                }
            }).show(fragmentManager, "DIALOG_ERROR");
        }
    }

    /**
     * Offers to contact support; OK opens the support form.
     */
    public static void showSupportDialog(final Context context, FragmentManager fragmentManager, final AppSettings appSettings) {
        fragmentManager.executePendingTransactions();
        if (fragmentManager.findFragmentByTag("DIALOG_SUPPORT") == null) {
            String message = context.getString(com.calrator.androidclient.R.string.action_click_to_contact_support);
            AlertDialogFragment.newInstance(null, message).setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        android.content.Intent intent = new android.content.Intent(context, com.calrator.androidclient.activities.FeedbackActivity.class);
                        // The context may not be an Activity, and starting an activity from a
                        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }).show(fragmentManager, "DIALOG_SUPPORT");
        }
    }
}
