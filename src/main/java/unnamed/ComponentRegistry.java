/*
 * Maps component classes to provider keys; register returns a registry, which allows calls to be
 * chained.
 */
package unnamed;

public interface ComponentRegistry {

    public ComponentRegistry register(Class componentClass, ComponentKey provider);

}
