package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import retrofit2.Converter;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Gives the component the JSON mapper, the Retrofit converter built on it and the app's default
 * preferences.
 */
public class SettingsModule {

    /** The JSON mapper; reply keys that the model classes do not declare are skipped. */
    ObjectMapper provideSettings() {
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /** The Retrofit converter for the API's JSON, on the given mapper. */
    Converter.Factory providePreferences(ObjectMapper mapper) {
        return JacksonConverterFactory.create(mapper);
    }

    /** The app's default shared preferences, which {@link com.calrator.androidclient.util.AppSettings} keeps. */
    SharedPreferences provideSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
