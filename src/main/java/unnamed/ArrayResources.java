package unnamed;

import com.calrator.androidclient.R;

/**
 * Array resource identifiers, as aapt assigns them in {@code R.array}.
 */
public final class ArrayResources {
    public static final int languages = R.array.languages;

    private ArrayResources() {
    }
}
