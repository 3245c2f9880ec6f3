/*
 * Supplies a ClientManager: the given ApiModule builds one from the context, API service and login
 * preferences, and the result is passed through fy0.c.
 */
package unnamed;

import android.content.Context;

public abstract class ClientModule implements n01 {

    public static ClientManager provideClient(ApiModule clientFactory,
                             Context context,
                             ApiService api,
                             com.calrator.androidclient.util.AppSettings.LoginPrefs prefs) {
        return fy0.c(clientFactory.provideClient(context, api, prefs));
    }

}
