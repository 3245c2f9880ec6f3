package unnamed;

import com.calrator.androidclient.R;

/**
 * Animation resource identifiers, as aapt assigns them in {@code R.anim}.
 */
public final class Animations {
    public static final int appear = R.anim.appear;
    public static final int disappear = R.anim.disappear;
    public static final int slide_in_from_left = R.anim.slide_in_from_left;
    public static final int slide_out_to_right = R.anim.slide_out_to_right;

    private Animations() {
    }
}
