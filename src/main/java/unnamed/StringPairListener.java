/*
 * Callback interface receiving one key and value pair of strings per call.
 */
package unnamed;

public interface StringPairListener {

    void onPair(String key, String value);
}
