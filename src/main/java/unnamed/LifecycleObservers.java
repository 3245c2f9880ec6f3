/*
 * Five static hooks that take a lifecycle owner and a LifecycleSource; every body is empty, so
 * calling any of them has no effect.
 */
package unnamed;

public abstract class LifecycleObservers {

    public static void attachStart(androidx.lifecycle.b lifecycleOwner, LifecycleSource dataSource) {
    }

    public static void attachStop(androidx.lifecycle.b lifecycleOwner, LifecycleSource dataSource) {
    }

    public static void attachResume(androidx.lifecycle.b lifecycleOwner, LifecycleSource dataSource) {
    }

    public static void attachPause(androidx.lifecycle.b lifecycleOwner, LifecycleSource dataSource) {
    }

    public static void attachDestroy(androidx.lifecycle.b lifecycleOwner, LifecycleSource dataSource) {
    }
}
