package unnamed;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows short toasts on a screen.
 */
public class Toaster {

    /** Shows the text briefly; nothing when the screen is gone. */
    public void show(Activity activity, String text) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
