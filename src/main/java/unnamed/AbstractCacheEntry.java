/*
 * Empty package-private abstract subclass of CacheBase with only a default constructor.
 */
package unnamed;

abstract class AbstractCacheEntry extends CacheBase {
    AbstractCacheEntry() {
    }
}
