package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Marks a subscriber method of {@link EventBus2}: public, not static, with one parameter, the
 * event type it receives. Registering an object on the bus subscribes all its methods (and its
 * superclasses') that carry this annotation, {@link Subscribe}, {@link EventSubscriber},
 * {@link EventHandler} or greenrobot's own {@code org.greenrobot.eventbus.Subscribe}; they all
 * mean the same.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {

    /**
     * The thread the method is called on: POSTING (the posting thread), MAIN (the main thread:
     * directly when posted there, else through its Looper), MAIN_ORDERED (always through the main
     * Looper), BACKGROUND (a background thread when posted on the main thread, else the posting
     * thread) or ASYNC (always a thread of the bus's pool).
     */
    ThreadMode threadMode() default ThreadMode.POSTING;

    /** Whether the method also gets, on registration, the last sticky event of its type. */
    boolean sticky() default false;

    /** Methods of a higher priority get an event first (within one thread mode). */
    int priority() default 0;
}
