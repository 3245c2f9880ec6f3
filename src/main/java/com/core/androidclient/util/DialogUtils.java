/*
 * Helpers for building and showing alert, select and progress dialogs, and for checking whether a
 * home launcher is in front. Each fragment-based show first removes any fragment under a shared
 * tag and then adds the new one under that same tag. The support and framework FragmentManager
 * variants both use AlertDialogFragmentSupport.FRAGMENT_TAG. Transactions commit while allowing
 * state loss, so they can run after the host's state has been saved.
 */
package com.core.androidclient.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.core.androidclient.fragments.AlertDialogFragment;
import com.core.androidclient.fragments.AlertDialogFragmentSupport;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils
{
    /**
     * Collects the package of every activity that answers the home intent, then checks the base
     * activity of the single most recent running task. It returns true only if that task has
     * running activities and its package is one of the launcher packages.
     */
    public static boolean homeIsShowing(Context context){
        boolean showsHome = false;
        Intent intent = new Intent( Intent.ACTION_MAIN );
        intent.addCategory( Intent.CATEGORY_HOME );

        final ArrayList<String> homeList;

        homeList = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();

        for ( ResolveInfo ri : pm.queryIntentActivities(intent, 0) )
        {
            homeList.add( ri.activityInfo.packageName );
        }

        ActivityManager am = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        for ( ActivityManager.RunningTaskInfo t : tasks )
        {
            if ( t != null && t.numRunning > 0)
            {
                ComponentName cn = t.baseActivity;

                if ( cn != null && homeList.contains(cn.getPackageName()) )
                {
                    showsHome = true;
                }
            }
        }
        return showsHome;
    }

    public static void showAlertDialog(Context context, String title, String message, final DialogInterface.OnClickListener listener)
    {
        // An application context has no window token, so it is rejected up front rather than
        // failing later when the dialog is shown.
        if (context.equals(context.getApplicationContext()))
        {
            throw new IllegalArgumentException("Alertdialog can't work with application context, use context with window token");
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    // Cancelling, such as by a back press, is reported to the listener as a
                    // positive click, so callers handle dismissal and OK the same way.
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        if (listener != null)
                        {
                            listener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                        }
                    }
                });

        if (title != null)
        {
            alertDialog.setTitle(title);
        }
        // The window may be gone by the time show runs; in that case the BadTokenException is
        // printed and the dialog is not shown.
        try
        {
            alertDialog.show();
        }
        catch (WindowManager.BadTokenException e)
        {
            e.printStackTrace();
        }
    }

    public static void showSelectDialog(Context context, int title, int message, int button1, int button2, DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder alertDialog = buildSelectDialog(context, title, message, button1, button2, listener);
		alertDialog.show();
    }


	/**
	 * The positive button (button1) has no listener and only dismisses; the listener is attached
	 * to the negative button (button2) alone. A title of 0 means no title resource, so no title is
	 * set.
	 */
	public static AlertDialog.Builder buildSelectDialog(Context context, int title, int message, int button1, int button2, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
	            .setMessage(message)
	            .setPositiveButton(button1, null)
	            .setNegativeButton(button2, listener);
	    
	    if (title != 0)
	    {
	    	alertDialog.setTitle(title);
	    }
		return alertDialog;
	}
	
	/**
	 * It cannot be cancelled by back press or outside touch, so the caller must dismiss it. It is
	 * returned without being shown.
	 */
	public static ProgressDialog buildProgressDialog(Context context, String title, String message)
	{
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		return progressDialog;
	}
	
	/**
	 * Removes any previous alert fragment first, then adds the new one under the same tag so
	 * dismissAlertDialog can find it later.
	 */
	public static DialogFragment showAlerDialogFragment(FragmentManager fm, String title, String message)
	{
        dismissAlertDialog(fm);
        DialogFragment dialogFragment = new AlertDialogFragmentSupport().setTitle(title).setMessage(message);
        fm.beginTransaction().add(dialogFragment, AlertDialogFragmentSupport.FRAGMENT_TAG).commitAllowingStateLoss();
        return dialogFragment;
	}

    public static void dismissAlertDialog(FragmentManager fm)
    {
        Fragment dialogFragment = fm.findFragmentByTag(AlertDialogFragmentSupport.FRAGMENT_TAG);

        if (dialogFragment != null)
        {
            fm.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
        }
    }


    public static AlertDialogFragment showAlerDialogFragment(android.app.FragmentManager fm, String title, String message)
    {
        dismissAlertDialog(fm);
        AlertDialogFragment dialogFragment = new AlertDialogFragment().setTitle(title).setMessage(message);
        // Unlike the support variant, an IllegalStateException from the transaction is caught and
        // printed, and the fragment is still returned even though it was not added.
        try
        {
            fm.beginTransaction().add(dialogFragment, AlertDialogFragmentSupport.FRAGMENT_TAG).commitAllowingStateLoss();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        return dialogFragment;
    }

    /**
     * Looks the fragment up by the support class's tag, which is the same tag the framework
     * showAlerDialogFragment adds it under.
     */
    public static void dismissAlertDialog(android.app.FragmentManager fm)
    {
        android.app.Fragment dialogFragment = fm.findFragmentByTag(AlertDialogFragmentSupport.FRAGMENT_TAG);

        if (dialogFragment != null)
        {
            fm.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
        }
    }
}
