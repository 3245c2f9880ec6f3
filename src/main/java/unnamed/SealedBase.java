/*
 * Empty package-private abstract base class with only a default constructor.
 */
package unnamed;

abstract class SealedBase {
    SealedBase() {
    }
}
