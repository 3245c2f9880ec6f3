package unnamed;

/** The event bus under the name some classes use; see {@link EventBus}. */
public interface EventHub extends EventBus {

    /** The app's one bus. */
    static EventHub getDefault() {
        return EventBus2.getDefault();
    }
}
