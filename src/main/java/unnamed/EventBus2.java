package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * The app's event bus: greenrobot's EventBus, whose subscriber lookup also honours this app's
 * annotations ({@link Subscribe}, {@link EventSubscriber}, {@link EventHandler}) besides
 * greenrobot's {@code @Subscribe}.
 * <p>
 * {@link #getDefault()} is the one bus of the app. It is also installed as greenrobot's default
 * ({@code org.greenrobot.eventbus.EventBus.getDefault()}) when that was not created before, so
 * code that uses greenrobot directly shares it too.
 * <p>
 * Delivery follows greenrobot: MAIN subscribers are called directly when the event is posted on
 * the main thread and through the main Looper's Handler otherwise; BACKGROUND and ASYNC ones on the
 * bus's thread pool. An exception thrown by a subscriber is logged and does not reach the poster.
 */
public class EventBus2 implements EventHub, EventDispatcher {
    private static volatile EventBus2 defaultInstance;

    private final org.greenrobot.eventbus.EventBus bus;

    private EventBus2(org.greenrobot.eventbus.EventBus bus) {
        this.bus = bus;
    }

    /** The app's one bus. */
    public static EventBus2 getDefault() {
        EventBus2 instance = defaultInstance;
        if (instance == null) {
            synchronized (EventBus2.class) {
                instance = defaultInstance;
                if (instance == null) {
                    instance = new EventBus2(createDefaultBus());
                    defaultInstance = instance;
                }
            }
        }
        return instance;
    }

    /** The same as {@link #getDefault()}. */
    public static EventBus2 getInstance() {
        return getDefault();
    }

    private static org.greenrobot.eventbus.EventBus createDefaultBus() {
        try {
            return newBuilder().installDefaultEventBus();
        } catch (EventBusException alreadyCreated) {
            // greenrobot's default exists already, without our annotations: keep ours apart
            return newBuilder().build();
        }
    }

    private static EventBusBuilder newBuilder() {
        return org.greenrobot.eventbus.EventBus.builder().addIndex(new AnnotationIndex());
    }

    @Override
    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    @Override
    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    @Override
    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    @Override
    public void post(Object event) {
        bus.post(event);
    }

    /** The same as {@link #post}. */
    public void postEvent(Object event) {
        bus.post(event);
    }

    @Override
    public void postSticky(Object event) {
        bus.postSticky(event);
    }

    @Override
    public <T> T getStickyEvent(Class<T> eventType) {
        return bus.getStickyEvent(eventType);
    }

    @Override
    public <T> T removeStickyEvent(Class<T> eventType) {
        return bus.removeStickyEvent(eventType);
    }

    /** The same as {@link #removeStickyEvent(Class)}. */
    public <T> T removeSticky(Class<T> eventType) {
        return bus.removeStickyEvent(eventType);
    }

    @Override
    public boolean removeStickyEvent(Object event) {
        return bus.removeStickyEvent(event);
    }

    @Override
    public void removeAllStickyEvents() {
        bus.removeAllStickyEvents();
    }

    @Override
    public boolean hasSubscriberForEvent(Class<?> eventClass) {
        return bus.hasSubscriberForEvent(eventClass);
    }

    @Override
    public String toString() {
        return "EventBus2[" + bus + "]";
    }

    /**
     * Greenrobot asks its indexes for the subscriber methods of each class of a subscriber's
     * hierarchy (up to the java., javax., android. and androidx. ones) and reads its own
     * {@code @Subscribe} by reflection where an index gives nothing. This index gives the methods
     * declared in the class that carry any of the four annotations.
     */
    static final class AnnotationIndex implements SubscriberInfoIndex {

        @Override
        public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
            Method[] methods;
            try {
                methods = subscriberClass.getDeclaredMethods();
            } catch (LinkageError e) {
                // a method names a class that is missing at run time: take the public ones
                List<Method> declared = new ArrayList<>();
                for (Method method : subscriberClass.getMethods()) {
                    if (method.getDeclaringClass() == subscriberClass) {
                        declared.add(method);
                    }
                }
                methods = declared.toArray(new Method[0]);
            }
            List<SubscriberMethod> found = new ArrayList<>();
            for (Method method : methods) {
                Options options = Options.of(method);
                if (options == null || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                int modifiers = method.getModifiers();
                Class<?>[] parameters = method.getParameterTypes();
                if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || Modifier.isAbstract(modifiers)
                        || parameters.length != 1) {
                    throw new EventBusException(method.getDeclaringClass().getName() + "." + method.getName()
                            + " is a subscriber method, so it must be public, non-static and non-abstract and take"
                            + " exactly one parameter");
                }
                try {
                    // lets greenrobot call public methods of classes that are not public
                    method.setAccessible(true);
                } catch (RuntimeException ignored) {
                    // not allowed here: greenrobot calls it as it is
                }
                found.add(new SubscriberMethod(method, parameters[0], options.threadMode, options.priority,
                        options.sticky));
            }
            if (found.isEmpty()) {
                return null;
            }
            return new Info(subscriberClass, found.toArray(new SubscriberMethod[0]));
        }
    }

    /** The elements of whichever subscriber annotation a method carries. */
    private static final class Options {
        final ThreadMode threadMode;
        final boolean sticky;
        final int priority;

        private Options(ThreadMode threadMode, boolean sticky, int priority) {
            this.threadMode = threadMode;
            this.sticky = sticky;
            this.priority = priority;
        }

        static Options of(Method method) {
            for (Annotation annotation : method.getDeclaredAnnotations()) {
                if (annotation instanceof Subscribe) {
                    Subscribe a = (Subscribe) annotation;
                    return new Options(a.threadMode(), a.sticky(), a.priority());
                }
                if (annotation instanceof EventSubscriber) {
                    EventSubscriber a = (EventSubscriber) annotation;
                    return new Options(a.threadMode(), a.sticky(), a.priority());
                }
                if (annotation instanceof EventHandler) {
                    EventHandler a = (EventHandler) annotation;
                    return new Options(a.threadMode(), a.sticky(), a.priority());
                }
                if (annotation instanceof org.greenrobot.eventbus.Subscribe) {
                    org.greenrobot.eventbus.Subscribe a = (org.greenrobot.eventbus.Subscribe) annotation;
                    return new Options(a.threadMode(), a.sticky(), a.priority());
                }
            }
            return null;
        }
    }

    private static final class Info implements SubscriberInfo {
        private final Class<?> subscriberClass;
        private final SubscriberMethod[] methods;

        Info(Class<?> subscriberClass, SubscriberMethod[] methods) {
            this.subscriberClass = subscriberClass;
            this.methods = methods;
        }

        @Override
        public Class<?> getSubscriberClass() {
            return subscriberClass;
        }

        @Override
        public SubscriberMethod[] getSubscriberMethods() {
            return methods.clone();
        }

        @Override
        public SubscriberInfo getSuperSubscriberInfo() {
            return null;
        }

        @Override
        public boolean shouldCheckSuperclass() {
            return true;
        }
    }
}
