package unnamed;

/**
 * Posted sticky when the billing client has finished its set-up; the result tells whether the
 * store can be used.
 */
public class BillingAvailabilityEvent {

    private final boolean result;

    public BillingAvailabilityEvent(boolean result) {
        this.result = result;
    }

    public boolean getResult() {
        return result;
    }
}
