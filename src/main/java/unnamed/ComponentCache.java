/*
 * Lazily builds and caches one AppSettings store, one LogoutHandler and one LoginPrefs, each
 * created on the first call to its getter and returned unchanged afterwards. LogoutHandler and
 * LoginPrefs are inner objects of an AppSettings instance, so callers first get the store from
 * getStore and pass it to getSession, getConfig or provideAccountPrefs. The getters take no lock.
 * AccountPrefs is never cached.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;

public class ComponentCache {

    /**
     * Null until the first getStore call; from then on getStore returns this same instance.
     */
    private com.calrator.androidclient.util.AppSettings store;
    private com.calrator.androidclient.util.AppSettings.LogoutHandler session;
    private com.calrator.androidclient.util.AppSettings.LoginPrefs config;

    com.calrator.androidclient.util.AppSettings getStore(Context context,
                                                             SharedPreferences preferences,
                                                             ObjectMapper mapper) {
        // Once cached, the arguments of later calls are ignored, so a different context,
        // preferences or mapper passed later has no effect.
        if (store != null) {
            return store;
        }
        store = new com.calrator.androidclient.util.AppSettings(context, preferences, mapper);
        return store;
    }

    com.calrator.androidclient.util.AppSettings.LogoutHandler getSession(Context context,
                                                                             com.calrator.androidclient.util.AppSettings store,
                                                                             com.calrator.androidclient.util.AppSettings.LoginPrefs prefs,
                                                                             VpnController preferenceManager,
                                                                             DataHolder loginListener) {
        if (session != null) {
            return session;
        }
        // The handler is bound to the store argument, not to the cached store field; whichever
        // store is passed on the first call stays bound for the life of this cache.
        session = store.new LogoutHandler(context, prefs, preferenceManager, loginListener);
        return session;
    }

    com.calrator.androidclient.util.AppSettings.LoginPrefs getConfig(Context context,
                                                                         com.calrator.androidclient.util.AppSettings store) {
        if (config != null) {
            return config;
        }
        // Same caching rule as getSession: the first store and context passed decide the cached
        // LoginPrefs.
        config = store.new LoginPrefs(context);
        return config;
    }

    /**
     * Account prefs are built fresh on each call, bound to the given store like getConfig.
     */
    com.calrator.androidclient.util.AppSettings.AccountPrefs provideAccountPrefs(Context context,
                                                                                 com.calrator.androidclient.util.AppSettings store,
                                                                                 com.calrator.androidclient.util.AppSettings.LoginPrefs prefs,
                                                                                 Tracker tracker,
                                                                                 IpDataStore ipDataStore) {
        return store.new AccountPrefs(context, prefs, tracker, ipDataStore);
    }

}
