package unnamed;

import android.widget.CompoundButton;

/**
 * Switch helpers.
 */
public final class SwitchUtils {

    private SwitchUtils() {
    }

    /**
     * Sets the checked state without notifying: the listener is detached for the change and then
     * set to the given one.
     */
    public static void setCheckedSilently(CompoundButton button, boolean checked,
            CompoundButton.OnCheckedChangeListener listener) {
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(listener);
    }
}
