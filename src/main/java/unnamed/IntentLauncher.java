package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen as the new root of the task: the screens behind it (sign-in, intro, the
 * launching one) are closed, so Back leaves the app instead of returning to them.
 */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    public static void launch(Activity from, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        from.startActivity(intent);
        from.overridePendingTransition(0, 0);
    }
}
