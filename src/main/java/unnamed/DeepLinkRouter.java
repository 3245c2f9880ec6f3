package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

/**
 * The back stack a deep link opens: intents added later end up on top.
 */
public class DeepLinkRouter {
    private final TaskStackBuilder stack;

    DeepLinkRouter(TaskStackBuilder stack) {
        this.stack = stack;
    }

    /** An empty stack. */
    public static DeepLinkRouter getInstance(Context context) {
        return new DeepLinkRouter(TaskStackHelper.create(context));
    }

    public DeepLinkRouter addNextIntent(Intent intent) {
        stack.addNextIntent(intent);
        return this;
    }

    public int getIntentCount() {
        return stack.getIntentCount();
    }

    /** The intent at the index, to be edited before the stack starts. */
    public Intent getIntentAt(int index) {
        return stack.editIntentAt(index);
    }

    public void startActivities() {
        stack.startActivities();
    }
}
