package unnamed;

import android.content.Context;

/**
 * Base of the helpers that call the app's API: keeps the context and the API clients.
 */
public abstract class ApiHelper {

    private final Context context;
    private final ApiServiceProvider apiProvider;

    protected ApiHelper(Context context, ApiServiceProvider apiProvider) {
        this.context = context;
        this.apiProvider = apiProvider;
    }

    public Context getContext() {
        return context;
    }

    /** The main API, built on the current client settings. */
    protected VpnApi getApi() {
        return apiProvider.getVpnApi();
    }
}
