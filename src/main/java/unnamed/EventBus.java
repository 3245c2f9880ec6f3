package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * The app's event bus, as callers see it. There is one bus, {@link EventBus2#getDefault()}: every
 * accessor ({@link #getDefault()}, {@link EventHub#getDefault()}, {@link
 * EventDispatcher#getDefault()}, {@link EventBus2#getInstance()}) returns it, so every post reaches
 * every registered subscriber whatever name each side uses.
 * <p>
 * Subscribers are public one-argument methods annotated with {@link Subscribe}, {@link
 * EventSubscriber}, {@link EventHandler} or {@code org.greenrobot.eventbus.Subscribe}.
 */
public interface EventBus {

    /** The app's one bus. */
    static EventBus getDefault() {
        return EventBus2.getDefault();
    }

    /**
     * Subscribes the object's annotated methods. Sticky methods get the current sticky events of
     * their types at once.
     *
     * @throws org.greenrobot.eventbus.EventBusException if the object has no subscriber method,
     *                                                   is registered already, or an annotated
     *                                                   method is not public or has not exactly one
     *                                                   parameter
     */
    void register(Object subscriber);

    /** Unsubscribes the object; nothing happens if it is not registered. */
    void unregister(Object subscriber);

    boolean isRegistered(Object subscriber);

    /** Delivers the event to the subscribers of its class and of its superclasses and interfaces. */
    void post(Object event);

    /** Keeps the event as the sticky event of its class, then posts it. */
    void postSticky(Object event);

    /** The sticky event of this class, or null. */
    <T> T getStickyEvent(Class<T> eventType);

    /** Removes the sticky event of this class and returns it (null if there was none). */
    <T> T removeStickyEvent(Class<T> eventType);

    /** Removes this event if it is the sticky event of its class; returns whether it was. */
    boolean removeStickyEvent(Object event);

    void removeAllStickyEvents();

    boolean hasSubscriberForEvent(Class<?> eventClass);

    /**
     * The intent that opens the app's main screen: the launcher activity of the app's package
     * (MainActivity), or, if the package has none, a MAIN intent limited to the package.
     */
    default Intent getMainActivityIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
        }
        return intent;
    }
}
