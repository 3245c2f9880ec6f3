/*
 * Abstract AbstractComponent subclass that adds no members of its own.
 */
package unnamed;

abstract class BaseComponent extends AbstractComponent {}
