/*
 * Marker interface that adds nothing to Listener.
 */
package unnamed;

public interface Subscriber extends Listener {

}
