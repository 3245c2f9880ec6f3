package unnamed;

import android.content.Context;

/**
 * The gate of the user's access to the VPN, which the purchase bridge holds.
 */
public class AccessGate {
    private final Context context;

    public AccessGate(Context context) {
        this.context = context.getApplicationContext();
    }
}
