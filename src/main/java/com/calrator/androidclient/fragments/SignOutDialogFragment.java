/*
 * Confirmation dialog for signing out. show() replaces any fragment already held under the same
 * tag. The positive button first sends SIGN_OUT to the state machine, then signOut unregisters
 * push, starts LogoutTask without a callback, opens WelcomeActivity with a sign-in extra in a new
 * task and finishes the current activity.
 */
package com.calrator.androidclient.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.core.androidclient.util.DialogUtils;
import com.calrator.androidclient.R;
import com.calrator.androidclient.activities.welcome.WelcomeActivity;
import com.calrator.androidclient.net.LogoutTask;
import com.calrator.androidclient.push_messaging.PushRegistrationHelper;
import com.calrator.androidclient.util.VpnShieldComponentLoader;
import com.calrator.androidclient.util.state_machine.IVPNStateMachine;

public class SignOutDialogFragment extends DialogFragment
{
    public static final String FRAGMENT_TAG_DIALOG = "dialog";

    public static SignOutDialogFragment show(FragmentManager fm)
    {
        FragmentTransaction ft = fm.beginTransaction();
        // The tag is shared with any other fragment using "dialog", and such a fragment is removed
        // as well.
        Fragment prev = fm.findFragmentByTag(FRAGMENT_TAG_DIALOG);
        if (prev != null)
        {
            ft.remove(prev);
        }

        // Adding the transaction to the back stack lets Back pop the dialog.
        ft.addToBackStack(null);

        SignOutDialogFragment fragment = new SignOutDialogFragment();
        fragment.show(ft, FRAGMENT_TAG_DIALOG);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return DialogUtils.buildSelectDialog(
                getActivity(),
                R.string.sign_out_label,
                R.string.are_you_sure,
                R.string.cancel,
                R.string.sign_out_label,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The state machine learns of the sign-out before push unregistration and
                        // logout start.
                        VpnShieldComponentLoader.getInstance(getActivity()).getStateMachine().
                                processUserAction(IVPNStateMachine.UserAction.SIGN_OUT);
                        signOut();
                    }
                }
        ).create();
    }

    private void signOut()
    {
        // A failure to unregister push is only printed, so logout and navigation still go ahead.
        try
        {
            new PushRegistrationHelper(getActivity()).unregisterPush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // With a null callback the logout result is not observed here.
        new LogoutTask(null, getActivity()).execute();
        // The application context starts the welcome screen, and FLAG_ACTIVITY_NEW_TASK is
        // required when starting from a non-activity context.
        Context appContext = getActivity().getApplicationContext();
        Intent loginIntent = new Intent(appContext, WelcomeActivity.class);
        // Sets the boolean extra com.calrator.EXTRA_SHOW_SIGN_IN to true on the welcome intent.
        loginIntent.putExtra("com.calrator.EXTRA_SHOW_SIGN_IN", true);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With CLEAR_TASK the welcome screen starts in a fresh task, so Back cannot return to
        // signed-in screens.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(loginIntent);
        getActivity().finish();
    }
}
