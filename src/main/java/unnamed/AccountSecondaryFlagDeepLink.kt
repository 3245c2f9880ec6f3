/*
 * Builds the task stack for a deep link that opens AccountActivity with EXTRA_SECONDARY_FLAG set
 * to true; it differs from the EXTRA_FLAG variant only in which extra it sets.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.TaskStackBuilder
import com.calrator.androidclient.activities.AccountActivity

object AccountSecondaryFlagDeepLink : (Context, Uri) -> TaskStackBuilder {
    override fun invoke(
        context: Context,
        uri: Uri
    ): TaskStackBuilder {
        return TaskStackHelper.create(context)
            .addNextIntent(
                Intent(context, AccountActivity::class.java)
                    .putExtra(AccountActivity.EXTRA_SECONDARY_FLAG, true)
            )
    }
}
