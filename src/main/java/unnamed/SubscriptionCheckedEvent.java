package unnamed;

/**
 * Posted when a subscription check ends, successful or not.
 */
public class SubscriptionCheckedEvent {
    private final boolean success;

    public SubscriptionCheckedEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
