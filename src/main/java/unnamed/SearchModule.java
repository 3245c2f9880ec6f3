package unnamed;

import android.content.Context;

/**
 * Gives the component the {@link StartupController}, which routes the launch and starts the
 * app's background work.
 */
public class SearchModule {

    StartupController provideNavigator(Context context) {
        return new StartupController(context);
    }
}
