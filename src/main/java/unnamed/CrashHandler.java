/*
 * Callback receiving a thread and a log string for an uncaught exception.
 */
package unnamed;

public interface CrashHandler {
    void uncaughtException(Thread thread, String log);
}
