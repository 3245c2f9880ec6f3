/*
 * Deep-link handler that puts ConnectionActivity on top of the stack built by withParentStack; the
 * uri is not used.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.TaskStackBuilder
import com.calrator.androidclient.activities.ConnectionActivity

object ConnectionDeepLink : (Context, Uri) -> TaskStackBuilder {
    override fun invoke(
        context: Context,
        uri: Uri
    ): TaskStackBuilder {
        return withParentStack(
            context,
            Intent(context, ConnectionActivity::class.java)
        )
    }
}
