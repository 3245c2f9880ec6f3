// Stand-in for Google Play services Tasks: the result of an asynchronous call. The stand-ins hand out only
// tasks that are already complete (Tasks.forResult / forException); as in the library, a listener added
// to one is called on the main thread, posted to its looper. An activity given with a listener is not
// watched: the listener runs even if the activity has stopped.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class Task<TResult> {
    Task() {
    }

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    /** The result; throws RuntimeExecutionException wrapping the failure if the task failed. */
    public abstract TResult getResult();

    public abstract Exception getException();

    static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(listener);
    }

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        onMainThread(() -> listener.onComplete(this));
        return this;
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return addOnFailureListener(listener);
    }
}
