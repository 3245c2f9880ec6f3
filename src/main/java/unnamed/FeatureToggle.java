/*
 * Immutable holder for one boolean flag, set once in the constructor.
 */
package unnamed;

public class FeatureToggle {
    private final boolean enabled;

    public FeatureToggle(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
