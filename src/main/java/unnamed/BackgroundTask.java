/*
 * Runs execute on the calling thread after setting its Android priority to 10.
 */
package unnamed;

public abstract class BackgroundTask implements Runnable {
    @Override
    public final void run() {
        android.os.Process.setThreadPriority(10);
        execute();
    }

    protected abstract void execute();
}
