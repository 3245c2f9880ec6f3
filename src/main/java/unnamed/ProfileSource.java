/*
 * Interface giving a profile's source type, cached flag and string key.
 */
package unnamed;

public interface ProfileSource {
    SourceType getSource();

    boolean isCached();

    String getKey();
}
