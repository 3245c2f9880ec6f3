/*
 * Builds a stack for help links with FeedbackActivity on top of HelpSupportActivity, so leaving
 * feedback goes back to help support rather than out of the app. The uri is ignored.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.TaskStackBuilder
import com.calrator.androidclient.activities.FeedbackActivity
import com.calrator.androidclient.activities.HelpSupportActivity

object HelpDeepLink : (Context, Uri) -> TaskStackBuilder {
    override fun invoke(
        context: Context,
        uri: Uri
    ): TaskStackBuilder {
        return TaskStackHelper.create(context)
            .addNextIntent(
                Intent(context, HelpSupportActivity::class.java)
            )
            .addNextIntent(
                Intent(context, FeedbackActivity::class.java)
            )
    }
}
