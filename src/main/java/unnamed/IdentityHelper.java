/*
 * Returns the given object unchanged, typed as Object.
 */
package unnamed;

abstract class IdentityHelper {
    static Object identity(Object obj) {
        return obj;
    }
}
