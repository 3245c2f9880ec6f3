package unnamed;

import android.content.Context;

/**
 * Gives the component the {@link AccessGate}.
 */
public class EventModule {

    AccessGate provideAccessGate(Context context) {
        return new AccessGate(context);
    }
}
