/*
 * Maps a deep link to a task stack that ends at SubscriptionActivity; the uri argument is never
 * read, so every such link opens the same screen.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.TaskStackBuilder
import com.calrator.androidclient.activities.SubscriptionActivity

object SubscriptionDeepLink : (Context, Uri) -> TaskStackBuilder {
    override fun invoke(
        context: Context,
        uri: Uri
    ): TaskStackBuilder {
        return TaskStackHelper.create(context)
            .addNextIntent(
                Intent(context, SubscriptionActivity::class.java)
            )
    }
}
