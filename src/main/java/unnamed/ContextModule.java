package unnamed;

import android.content.Context;

/**
 * Gives the VPN component the application context.
 */
public class ContextModule {
    private final Context context;

    public ContextModule(Context context) {
        this.context = context.getApplicationContext();
    }

    Context provideContext() {
        return context;
    }
}
