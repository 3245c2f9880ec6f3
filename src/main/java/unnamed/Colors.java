package unnamed;

import com.calrator.androidclient.R;

/**
 * Color resource identifiers, as aapt assigns them in {@code R.color}.
 */
public final class Colors {
    public static final int accent = R.color.accent;
    public static final int primary = R.color.primary;

    private Colors() {
    }
}
