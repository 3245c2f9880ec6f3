/*
 * Abstract holder of an Integer; of wraps a value in a SimpleIntegerHolder.
 */
package unnamed;

public abstract class IntegerHolder {
    public static IntegerHolder of(Integer value) {
        return new SimpleIntegerHolder(value);
    }

    public abstract Integer getValue();
}
