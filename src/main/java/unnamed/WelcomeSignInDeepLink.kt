/*
 * Opens WelcomeActivity with the sign-in extra set, on top of the stack built by withParentStack;
 * the uri is not read, so every such link behaves the same.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.TaskStackBuilder
import com.calrator.androidclient.activities.welcome.WelcomeActivity

object WelcomeSignInDeepLink : (Context, Uri) -> TaskStackBuilder {
    override fun invoke(
        context: Context,
        uri: Uri
    ): TaskStackBuilder {
        return withParentStack(
            context,
            Intent(context, WelcomeActivity::class.java)
                .putExtra("com.calrator.EXTRA_SHOW_SIGN_IN", true)
        )
    }
}
