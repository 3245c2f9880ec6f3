package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of an analytics event about a purchase step.
 */
public class EventData {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public EventData put(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
