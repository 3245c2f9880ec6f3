/*
 * Declares four GeoIP2 lookups that each take an IP address and return their own response model;
 * each may throw IOException or GeoIp2Exception, so callers must handle both.
 */
package com.maxmind.geoip2;

import com.maxmind.geoip2.exception.GeoIp2Exception;
import com.maxmind.geoip2.model.CityIspOrgResponse;
import com.maxmind.geoip2.model.CityResponse;
import com.maxmind.geoip2.model.CountryResponse;
import com.maxmind.geoip2.model.OmniResponse;

import java.io.IOException;
import java.net.InetAddress;

public interface GeoIp2Provider {
    CityResponse city(InetAddress ipAddress) throws IOException, GeoIp2Exception;
    CityIspOrgResponse cityIspOrg(InetAddress ipAddress) throws IOException, GeoIp2Exception;
    CountryResponse country(InetAddress ipAddress) throws IOException, GeoIp2Exception;
    OmniResponse omni(InetAddress ipAddress) throws IOException, GeoIp2Exception;
}
