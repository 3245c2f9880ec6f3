package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.calrator.androidclient.BaseApplication;

/**
 * Reads the signed-in account's user id (empty when there is none) off the main thread and hands
 * it to onPostExecute.
 */
public class UserIdTask extends AsyncTask<Context, Void, Object> {

    @Override
    protected Object doInBackground(Context... contexts) {
        return ((BaseApplication) contexts[0].getApplicationContext()).getAppComponent().getSession().getUserId();
    }
}
