package unnamed;

import android.content.Context;

/**
 * Base of the presenters that call the app's API: an ApiHelper on the application context, which
 * also names that context as the client info request data is created from.
 */
public abstract class BaseApiPresenter extends ApiHelper {

    protected BaseApiPresenter(Context context, ApiServiceProvider apiProvider) {
        super(context.getApplicationContext(), apiProvider);
    }

    /** The context request data is created from (RequestData and its subclasses read it). */
    protected Context getClientInfo() {
        return getContext();
    }
}
