package unnamed

import android.content.Context
import android.content.Intent
import androidx.core.app.TaskStackBuilder

/**
 * A stack that opens the intent's activity above the parents its manifest entry names.
 */
fun withParentStack(context: Context, intent: Intent): TaskStackBuilder =
    TaskStackHelper.create(context).addNextIntentWithParentStack(intent)
