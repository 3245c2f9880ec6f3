package unnamed;

import android.content.Context;

/**
 * Base of the helpers that keep the context they were built with.
 */
public abstract class ContextBound {

    private final Context context;

    protected ContextBound(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
