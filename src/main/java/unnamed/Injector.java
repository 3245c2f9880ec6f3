package unnamed;

/**
 * Marks the classes of static setters (XxxInjector) that write dependencies straight into the
 * fields of an activity, fragment, service or receiver. It declares nothing.
 */
public interface Injector {
}
