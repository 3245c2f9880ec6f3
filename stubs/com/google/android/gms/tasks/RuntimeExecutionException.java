// Stand-in for Google Play services Tasks: thrown by Task.getResult when the task failed.
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
