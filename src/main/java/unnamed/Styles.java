package unnamed;

import com.calrator.androidclient.R;

/**
 * Style resource identifiers, as aapt assigns them in {@code R.style}.
 */
public final class Styles {
    public static final int alertDialogTheme = R.style.alert_dialog_theme;

    private Styles() {
    }
}
