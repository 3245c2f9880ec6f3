package unnamed;

/**
 * Posted after a server list refresh; updated is false when the source was not ready or failed.
 */
public class ServersUpdatedEvent {
    private final boolean updated;

    public ServersUpdatedEvent(boolean updated) {
        this.updated = updated;
    }

    public boolean isUpdated() {
        return updated;
    }
}
