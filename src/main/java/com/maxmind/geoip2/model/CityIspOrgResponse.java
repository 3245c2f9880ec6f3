/*
 * Response model for the cityIspOrg lookup, holding the same city, location and traits records as
 * the other city responses.
 */
package com.maxmind.geoip2.model;

import com.maxmind.geoip2.record.City;
import com.maxmind.geoip2.record.Continent;
import com.maxmind.geoip2.record.Country;
import com.maxmind.geoip2.record.Location;
import com.maxmind.geoip2.record.MaxMind;
import com.maxmind.geoip2.record.Postal;
import com.maxmind.geoip2.record.RepresentedCountry;
import com.maxmind.geoip2.record.Subdivision;
import com.maxmind.geoip2.record.Traits;

import java.util.List;

public final class CityIspOrgResponse extends AbstractCityResponse {
    public CityIspOrgResponse(City city, Continent continent, Country country, Location location, MaxMind maxmind,
            Postal postal, Country registeredCountry, RepresentedCountry representedCountry,
            List<Subdivision> subdivisions, Traits traits) {
        // All ten records pass unchanged to AbstractCityResponse; this class adds no state, so
        // only its type tells it apart from an OmniResponse.
        super(city, continent, country, location, maxmind, postal, registeredCountry,
                representedCountry, subdivisions, traits);
    }
}
