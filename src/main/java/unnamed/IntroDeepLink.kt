/*
 * Deep-link handler that opens IntroActivity on top of the stack built by withParentStack; the uri
 * is not read.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.TaskStackBuilder
import com.calrator.androidclient.activities.intro.IntroActivity

object IntroDeepLink : (Context, Uri) -> TaskStackBuilder {
    override fun invoke(
        context: Context,
        uri: Uri
    ): TaskStackBuilder {
        return withParentStack(
            context,
            Intent(context, IntroActivity::class.java)
        )
    }
}
