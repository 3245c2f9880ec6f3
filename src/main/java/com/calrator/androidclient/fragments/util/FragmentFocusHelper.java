package com.calrator.androidclient.fragments.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class FragmentFocusHelper {
	private static final String STATE_FOCUS_ID = "focus_id";
	private int mSavedFocusId;

	/**
	 * Saves the ID of the focused view when the fragment gets hidden
	 * and restores the focus when it becomes visible again
	 * 
	 * @param isVisibleToUser callback value from the system
	 * @param activity Parent activity
	 */
	public void setUserVisibleHint(boolean isVisibleToUser, Activity activity) {
		if (activity != null) {
			if (!isVisibleToUser) {
				View currentFocus = activity.getCurrentFocus();
				if (currentFocus != null) {
					mSavedFocusId = currentFocus.getId();
				}
			}  else {
				restoreFocus(activity);
			}
		}
	}

	/**
	 *  Restore focus on parent activity
	 */
	public void restoreFocus(Activity activity) {
		View savedFocus = activity.findViewById(mSavedFocusId);
		if (savedFocus != null)
			savedFocus.requestFocus();
	}
	
	/**
	 * Saves the focused view ID into the given bundle
	 * 
	 * @param outState bundle to save the state in
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_FOCUS_ID, mSavedFocusId);
	}
	
	/**
	 * Restores the saved focus ID and the focus itself
	 */
	public void onRestoreInstanceState(Bundle savedState, Activity activity) {
		mSavedFocusId = savedState.getInt(STATE_FOCUS_ID);
		restoreFocus(activity);
	}	

}
