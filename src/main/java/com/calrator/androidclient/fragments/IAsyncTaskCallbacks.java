package com.calrator.androidclient.fragments;

/** Interface containing the callbacks used for tasks which have long running asynchronous operations before/after success */
public interface IAsyncTaskCallbacks {
	/** Fired when the initial state of the task is established, before async operations start. */
	public void onTaskStart(boolean isCancellable);
	/** Interface for the progress callback, can be used in the task to update a progress bar, etc. */
	public void onTaskProgressUpdate(int percentage);
	/** Callback invoked on completion of async operations. */
	public void onTaskFinish();
	/** Method to invoke when the task is cancelled. */
	public void onTaskCancelled();

	/** Callback extension which can be passed a parameter. */
	public static interface ParamCallback<T> extends IAsyncTaskCallbacks {
		/**
		 * Callback invoked on completion of async operations with specialization - return the result of the task.
		 * 
		 * @param result
		 *            - results from the task that were processed asynchronously.
		 */
		public void onTaskFinish(T result);
	}
}
