package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import moxy.MvpAppCompatDialogFragment;

import com.calrator.androidclient.BaseApplication;

/**
 * Base of the app's dialogs: the dialog is the AlertDialog that createDialogBuilder returns, so
 * subclasses only fill in the builder.
 */
public class BaseDialogFragment extends MvpAppCompatDialogFragment {

    /** The application; the app's Application class is a BaseApplication. */
    protected BaseApplication getApp() {
        return (BaseApplication) requireContext().getApplicationContext();
    }

    /** The application, which hands out the activity component as getComponent(). */
    protected BaseApplication getVpnComponentActivity() {
        return getApp();
    }

    /** The activity component, which injects the dialogs. */
    protected ActivityComponent getApplicationComponent() {
        return getApp().getActivityComponent();
    }

    /** Called when the dialog closes itself, before it is dismissed; subclasses react here. */
    protected void onDialogClosed() {
    }

    /** The builder of this dialog; subclasses add title, message and buttons. */
    public AlertDialog.Builder createDialogBuilder(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialogBuilder(savedInstanceState).create();
    }
}
