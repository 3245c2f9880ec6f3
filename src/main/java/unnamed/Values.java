package unnamed;

import com.calrator.androidclient.R;

/**
 * Dimension resource identifiers, as aapt assigns them in {@code R.dimen}.
 */
public final class Values {
    public static final int FIELD_ALPHA = R.dimen.field_alpha;
    public static final int LINK_ALPHA = R.dimen.link_alpha;

    private Values() {
    }
}
