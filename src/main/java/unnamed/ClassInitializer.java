/*
 * Pairs a class with the InitializerFunction meant for it and exposes both through getters; the
 * fields are final, so a pairing never changes.
 */
package unnamed;

public final class ClassInitializer {
    private final Class<?> clazz;
    private final InitializerFunction initializer;

    public ClassInitializer(Class<?> cls, InitializerFunction function1) {
        this.clazz = cls;
        this.initializer = function1;
    }

    public final Class<?> getClazz() {
        return this.clazz;
    }

    public final InitializerFunction getInitializer() {
        return this.initializer;
    }
}
