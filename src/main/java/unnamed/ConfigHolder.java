package unnamed;

import com.calrator.androidclient.firebase.FirebaseRemoteConfigHelper;

/**
 * The app's remote configuration as the session sees it: a refresh fetches the current values.
 */
public class ConfigHolder implements Refreshable {

    @Override
    public void refresh() {
        FirebaseRemoteConfigHelper.INSTANCE.updateConfig();
    }
}
