/*
 * Runs one background task from a retained fragment and keeps it tied to whatever host is
 * currently attached. The fragment survives configuration changes and creates and starts its task
 * at most once. It hands the task fresh callbacks on attach and clears them on detach. On the
 * first attach mTask is still null, so callbacks are first set in onActivityCreated.
 */
package com.calrator.androidclient.net;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calrator.androidclient.fragments.IAsyncTaskCallbacks;

public abstract class RetainedTaskFragment<T extends IAsyncTaskCallbacks> extends Fragment {

	protected AbstractCallbackTask<T> mTask;
	
	protected abstract AbstractCallbackTask<T> createAsyncTask();
	
	protected abstract T getCallBacks();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A retained instance keeps mTask across recreation, so a task that already exists is not
		// created or started again.
		if (mTask != null) {
			return;
		}
		mTask = createAsyncTask();
		if (mTask != null) {
			mTask.setCallbacks(getCallBacks());
			mTask.execute();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mTask != null) {
			mTask.setCallbacks(getCallBacks());
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (mTask != null) {
			mTask.setCallbacks(null);
		}
	}
	
}
