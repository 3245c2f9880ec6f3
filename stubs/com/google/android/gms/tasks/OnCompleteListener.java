// Stand-in for Google Play services Tasks: told a Task that has completed, whether it succeeded or failed.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
