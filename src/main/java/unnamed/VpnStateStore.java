package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.calrator.androidclient.BaseApplication;

/**
 * Whether the app's VPN side is in use, which the VPN status notifications depend on: it is
 * while a user is signed in, i.e. a session token is stored. Read on each call, so a sign-in or
 * logout applies at once.
 */
public class VpnStateStore {

    private final Context context;

    public VpnStateStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /** True while a session token is stored. */
    public boolean isActive() {
        final String token = ((BaseApplication) context).getAppComponent().getConfig().getSessionToken();
        return !TextUtils.isEmpty(token);
    }
}
