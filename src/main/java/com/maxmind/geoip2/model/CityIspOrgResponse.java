package com.maxmind.geoip2.model;

/**
 * Adds no members; all fields and accessors come from AbstractCityResponse.
 */
public final class CityIspOrgResponse extends AbstractCityResponse {
}
