package unnamed;

import android.content.Context;

import androidx.core.app.TaskStackBuilder;

/**
 * Starts the back stacks the deep links build.
 */
public final class TaskStackHelper {

    private TaskStackHelper() {
    }

    /** An empty stack for the given context; intents added later end up on top. */
    public static TaskStackBuilder create(Context context) {
        return TaskStackBuilder.create(context);
    }
}
