package unnamed;

import android.app.Service;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.util.AppSettings;

/**
 * Base of the app's services: on creation the application component fills in the API clients, the
 * settings and the signed-in user's data, so subclasses can use them from onCreate on.
 */
public abstract class BaseService extends Service {

    /** The app's Retrofit APIs. */
    protected ApiServiceProvider apiProvider;

    /** The user's settings. */
    protected AppSettings preferences;

    /** The signed-in user's data; the server's user id is kept here. */
    protected AppSettings.LoginPrefs analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        ((BaseApplication) getApplicationContext()).getAppComponent().inject(this);
    }
}
