/*
 * Extends the base request task so that a callbacks object, given through setCallbacks, hears when
 * the task starts, is cancelled or finishes. Each hook runs the base class behaviour first. It
 * then notifies the callbacks only if they are non-null, so a task with no callbacks attached
 * still runs.
 */
package com.calrator.androidclient.net;

import android.content.Context;

import com.core.androidclient.net.AbstractRequestTask;
import com.core.androidclient.net.HttpRequestCallback;
import com.calrator.androidclient.fragments.IAsyncTaskCallbacks;

public abstract class AbstractCallbackTask <T extends IAsyncTaskCallbacks> extends AbstractRequestTask {
	protected T mCallbacks;
	/**
	 * Passed to onTaskStart; it is protected and not final, so a subclass can turn it off before
	 * the task executes.
	 */
	protected boolean showProgress = true;
	public AbstractCallbackTask(HttpRequestCallback listener, Context context) {
		super(listener, context);
	}

	public AbstractCallbackTask(HttpRequestCallback listener, Context context, String progressMessage) {
		super(listener, context, progressMessage);
	}

	public void setCallbacks(T callbacks) {
		mCallbacks = callbacks;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if ( mCallbacks != null) {
			mCallbacks.onTaskStart(showProgress); 
		}
	}

	@Override  
	protected void onCancelled()  {
		super.onCancelled();
		if ( mCallbacks != null) {
			mCallbacks.onTaskCancelled();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if ( mCallbacks != null) {
			mCallbacks.onTaskFinish(); 
		}
	}

}
