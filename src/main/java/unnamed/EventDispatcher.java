package unnamed;

/** The event bus under the name some classes use; see {@link EventBus}. */
public interface EventDispatcher extends EventBus {

    /** The app's one bus. */
    static EventDispatcher getDefault() {
        return EventBus2.getDefault();
    }
}
