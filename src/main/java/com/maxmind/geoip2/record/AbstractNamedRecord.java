package com.maxmind.geoip2.record;

import com.fasterxml.jackson.annotation.JacksonInject;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides the GeoIP2 Name record.
 */
public abstract class AbstractNamedRecord {

    @JsonProperty("geoname_id")
    private Integer geoNameId;
    @JsonProperty
    private HashMap<String, String> names = new HashMap<String, String>();
    /**
     * Jackson fills this list when the record is deserialized. If nothing is injected, the list
     * stays empty and getName returns null.
     */
    @JacksonInject("locales")
    private List<String> locales = new ArrayList<String>();

    AbstractNamedRecord() {
    }

    /**
     * @return The ID of the geoname entry in GeoNames (data available from
     *         http://www.geonames.org).
     */
    public Integer getGeoNameId() {
        return geoNameId;
    }

    /**
     * @return The name in the first of the injected locales that has one.
     *         If the name is not found in any of these locales, it will
     *         return null.
     */
    public String getName() {
        // The list order sets the priority. For example, with locales [fr, en] and only an en
        // name, the en name is returned.
        for (String lang : locales) {
            if (names.containsKey(lang)) {
                return names.get(lang);
            }
        }
        return null;
    }

    /**
     * The names attribute returns a map where the key is the locale and the
     * value is the name in that locale. The names are from GeoNames (data
     * available from http://www.geonames.org)
     *
     * @return a map where the key is the locale and the value is the name in
     *         that locale.
     */
    public Map<String, String> getNames() {
        // Returns a copy, so callers cannot change this record's names.
        return new HashMap<String, String>(names);
    }

    /**
     * @return A the name or if null, an empty string.
     */
    @Override
    public String toString() {
        return getName() != null ? getName() : "";
    }

}
