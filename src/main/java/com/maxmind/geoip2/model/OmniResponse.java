package com.maxmind.geoip2.model;

/**
 * Declares nothing of its own; everything comes from AbstractCityResponse.
 */
public final class OmniResponse extends AbstractCityResponse {
}
