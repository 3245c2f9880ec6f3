package unnamed;

import com.calrator.androidclient.R;

/**
 * View tag resource identifiers, as aapt assigns them in {@code R.id}.
 */
public final class ViewTagIds {
    public static final int presenter = R.id.presenter;

    private ViewTagIds() {
    }
}
