/*
 * Exposes three boolean settings flags as static methods. Each reads the SettingsState that the
 * shared instance gets from a SettingsStateFactory wrapped by SupplierUtils.memoize.
 */
package unnamed;

public final class SettingsHolder implements ValueSupplier {
    private static SettingsHolder instance = new SettingsHolder();
    private final ValueSupplier supplier = SupplierUtils.memoize(new SettingsStateFactory());

    public static boolean isFlagOne() {
        return ((SettingsState) instance.get()).isFlagOne();
    }

    public static boolean isFlagTwo() {
        return ((SettingsState) instance.get()).isFlagTwo();
    }

    public static boolean isFlagThree() {
        return ((SettingsState) instance.get()).isFlagThree();
    }

    @Override
    public final Object get() {
        return (SettingsState) supplier.get();
    }
}
