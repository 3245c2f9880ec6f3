package unnamed;

/**
 * The null checks of the generated component code (Dagger's Preconditions).
 */
public final class ResultHelper {

    public static <T> T checkNotNull(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    /**
     * Fails the component build when a module that has no default was not set on the builder.
     */
    public static <T> void checkBuilderRequirement(T requirement, Class<T> clazz) {
        if (requirement == null) {
            throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
        }
    }

    private ResultHelper() {
    }
}
