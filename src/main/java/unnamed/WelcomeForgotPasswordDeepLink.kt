/*
 * Opens WelcomeActivity with both the sign-in and forgot-password extras set, on top of the stack
 * built by withParentStack; the uri is not read.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.TaskStackBuilder
import com.calrator.androidclient.activities.welcome.WelcomeActivity

object WelcomeForgotPasswordDeepLink : (Context, Uri) -> TaskStackBuilder {
    override fun invoke(
        context: Context,
        uri: Uri
    ): TaskStackBuilder {
        return withParentStack(
            context,
            Intent(context, WelcomeActivity::class.java)
                .putExtra("com.calrator.EXTRA_SHOW_SIGN_IN", true)
                .putExtra("com.calrator.EXTRA_SHOW_FORGOT_PASSWORD", true)
        )
    }
}
