/*
 * Static helpers that look up entries in a Container. They wrap a Class into a TypeKey where
 * needed, then delegate to the container's get, factory, provider or set lookups.
 */
package unnamed;

import java.util.Set;

public abstract class ServiceLookups {

    public static Object getOptional(Container container, TypeKey key) {
        Provider provider = container.getProvider(key);
        // Returns null when the container has no provider for the key, instead of failing.
        return provider == null ? null : provider.get();
    }

    public static Object getInstance(Container container, Class type) {
        return container.get(TypeKey.of(type));
    }

    public static Factory getBuilder(Container container, Class type) {
        return container.getFactory(TypeKey.of(type));
    }

    public static Provider getProvider(Container container, Class type) {
        return container.getProvider(TypeKey.of(type));
    }


    public static Set getSet(Container container, TypeKey type) {
        Provider provider = container.getSetProvider(type);
        // Reads the set through its provider, while getSetByClass uses the container's direct
        // getSet.
        return (Set) provider.get();
    }


    public static Set getSetByClass(Container container, Class type) {
        return container.getSet(TypeKey.of(type));
    }
}
