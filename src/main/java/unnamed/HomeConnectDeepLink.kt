/*
 * Opens the home-screen intent supplied by the application's dependency component, wrapped by
 * withParentStack; the uri is unused, so every such link lands on the same screen.
 */
package unnamed

import android.content.Context
import android.net.Uri
import androidx.core.app.TaskStackBuilder
import com.calrator.androidclient.BaseApplication

object HomeConnectDeepLink : (Context, Uri) -> TaskStackBuilder {
    override fun invoke(
        context: Context,
        uri: Uri
    ): TaskStackBuilder {
        // Throws ClassCastException if the application context is not a BaseApplication.
        return withParentStack(
            context,
            (context.applicationContext as BaseApplication)
                .appComponent
                .homeIntentProvider
                .createIntent(context)
        )
    }
}
