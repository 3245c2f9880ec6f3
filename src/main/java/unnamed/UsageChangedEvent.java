package unnamed;

/**
 * Posted when the stored usage summary changes, so screens showing it redraw.
 */
public class UsageChangedEvent {
}
