package unnamed;

import android.content.Context;

import com.calrator.androidclient.util.VPNShieldConfig;

/**
 * Remembers the last login that signed in successfully, in the record the older sign-in screen
 * keeps (VPNShieldConfig.SignIn).
 */
public class AccountStore {
    private final Context context;

    public AccountStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Records a successful sign-in. Only the login is recorded; a password is never stored, and
     * callers pass null for it.
     */
    public void updateLogin(String login, String password) {
        VPNShieldConfig.SignIn.saveLastSuccessLogin(context, login);
    }
}
