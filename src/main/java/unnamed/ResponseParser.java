/*
 * Turns raw data into a ParsedResponse and may throw JSONException.
 */
package unnamed;

import org.json.JSONException;

public interface ResponseParser {
  ParsedResponse parse(Object data) throws JSONException;
}
