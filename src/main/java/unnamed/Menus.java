package unnamed;

import com.calrator.androidclient.R;

/**
 * Menu resource identifiers, as aapt assigns them in {@code R.menu}.
 */
public final class Menus {
    public static final int CONNECTION_MENU = R.menu.connection_menu;

    private Menus() {
    }
}
