/*
 * Looks up the country of an IP address in a GeoLite2 country database read from the app's assets,
 * and turns it into a readable country name. One shared instance holds the database reader, which
 * the first getInstance call builds. getCountry and getDisplayCountry depend on that reader, so
 * getInstance has to come first.
 */
package com.calrator.androidclient.util;

import android.content.Context;
import android.text.TextUtils;

import com.maxmind.geoip2.DatabaseReader;
import com.maxmind.geoip2.exception.GeoIp2Exception;
import com.maxmind.geoip2.model.CountryResponse;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Locale;

public class IPDetector {
    private DatabaseReader reader;

    private IPDetector() {
    }

    public static IPDetector getInstance(Context context) throws IOException {
        // The reader is built only once, so the Context passed on later calls is used only for the
        // instance lookup.
        if (Singleton.instance.reader == null) {
            Singleton.instance.reader = new DatabaseReader.Builder(context.getAssets().open("GeoLite2-Country.mmdb")).build();
        }
        return Singleton.instance;
    }

    public CountryResponse getCountry(InetAddress ip) throws IOException, GeoIp2Exception {
        return reader.country(ip);
    }

    public String getDisplayCountry(InetAddress ip) throws IOException, GeoIp2Exception {
        CountryResponse response = getCountry(ip);
        String isoCode = response.getCountry().getIsoCode();
        // The ISO code is mapped through Locale so the name follows the device language; for
        // example, "DE" gives the local name of Germany.
        String countryLocale = isoCode == null ? null : new Locale("", isoCode).getDisplayCountry();
        if (TextUtils.isEmpty(countryLocale)) {
            countryLocale = response.getCountry().getName();
        }
        // If the locale gives no name, the name stored in the database is used instead, and it can
        // itself be null.
        return TextUtils.isEmpty(countryLocale) ? response.getCountry().getName() : countryLocale;
    }

    private static final class Singleton {

        /**
         * The holder class creates the instance on its first use.
         */
        private static final IPDetector instance = new IPDetector();
    }
}
