/*
 * An EventHandler implementation that adds no members of its own.
 */
package unnamed;

public class NoopHandler implements EventHandler {}
