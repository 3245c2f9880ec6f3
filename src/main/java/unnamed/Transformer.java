/*
 * Abstract object-to-object transform whose toString combines DebugStrings' class name and
 * identity hash.
 */
package unnamed;

public abstract class Transformer {

    public abstract Object transform(Object obj);

    @Override
    public String toString() {
        return DebugStrings.getClassName(this) + "@" + DebugStrings.getIdentityHash(this);
    }
}
