package unnamed;

/**
 * The common type of the app's callback interfaces.
 */
public interface Listener {
}
